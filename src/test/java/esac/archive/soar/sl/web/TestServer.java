/*
 * Starts, once per JVM, an embedded Jetty on a free port serving the web app of src/main/webapp
 * beside two static folders: /files from stubs/files and /tars from target/tars. Before starting
 * it publishes its base URL as the system property soar.dd.baseUrl and creates target/tars. get()
 * then sends a GET to that base and returns status, content type, the connection and the whole
 * body.
 */
package esac.archive.soar.sl.web;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web app of src/main/webapp with its real settings and stand-ins, in an embedded Jetty on a
 * free port, started once for all the tests; the data distribution stand-in points at that port.
 */
public final class TestServer {

	private static String baseUrl;

	private TestServer() {
	}

	public static synchronized void start() throws Exception {
		// baseUrl doubles as the started flag, and synchronized keeps two test classes from
		// starting two servers at once.
		if (baseUrl != null) {
			return;
		}
		int port;
		// Port 0 asks the operating system for any free port; the socket is closed so that Jetty
		// can bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		baseUrl = "http://localhost:" + port;
		// Set before the server starts so the value is already in place when the web app
		// initialises.
		System.setProperty("soar.dd.baseUrl", baseUrl);
		Files.createDirectories(Paths.get("target/tars"));

		WebAppContext webApp = new WebAppContext("src/main/webapp", "/");
		// Classes from the test class path take precedence over the web app's own libraries.
		webApp.setParentLoaderPriority(true);
		Server server = new Server(port);
		// The static contexts /files and /tars are served next to the web app mounted at /.
		server.setHandler(new ContextHandlerCollection(staticFiles("/files", "stubs/files"),
				staticFiles("/tars", "target/tars"), webApp));
		server.start();
	}

	private static ContextHandler staticFiles(String path, String folder) {
		ResourceHandler files = new ResourceHandler();
		files.setResourceBase(folder);
		ContextHandler context = new ContextHandler(path);
		context.setHandler(files);
		return context;
	}

	/** An answer of the server. */
	public static final class Answer {
		public int status;
		public String contentType;
		public HttpURLConnection connection;
		public byte[] body;

		public String text() {
			return new String(body, StandardCharsets.UTF_8);
		}
	}

	/** GETs a path with its query (spaces as +). */
	public static Answer get(String pathAndQuery) throws IOException {
		// Only spaces are encoded, as +; any other reserved character in the query must already be
		// encoded by the caller.
		HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + pathAndQuery.replace(" ", "+"))
				.openConnection();
		Answer answer = new Answer();
		answer.connection = connection;
		answer.status = connection.getResponseCode();
		answer.contentType = connection.getContentType();
		// A status of 400 or more reads the error stream, which may be null; the body is then
		// empty instead of failing.
		try (InputStream in = answer.status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null) {
				in.transferTo(out);
			}
			answer.body = out.toByteArray();
		}
		return answer;
	}
}
