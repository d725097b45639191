/*
 * Test doubles built as dynamic proxies: request answers getParameter from the given map and
 * getCookies from the given cookies, while Response records status and content type and captures
 * written text. Every other method returns null, so an unhandled method with a primitive return
 * type fails when called.
 */
package esac.archive.soar.sl.web;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A request with given parameters and cookies, and a response that records what is written to it.
 */
public final class Fakes {

	private Fakes() {
	}

	public static HttpServletRequest request(Map<String, String> parameters, Cookie... cookies) {
		return (HttpServletRequest) Proxy.newProxyInstance(Fakes.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getParameter":
						return parameters.get(args[0]);
					case "getCookies":
						// No cookies yields null, as a servlet request without cookies does,
						// rather than an empty array.
						return cookies.length == 0 ? null : cookies;
					default:
						return null;
					}
				});
	}

	/** A recording response. */
	public static final class Response {
		/**
		 * Stays 200 unless setStatus is called.
		 */
		public int status = 200;
		public String contentType;
		public final StringWriter body = new StringWriter();
		private final PrintWriter writer = new PrintWriter(body);

		public HttpServletResponse proxy() {
			return (HttpServletResponse) Proxy.newProxyInstance(Fakes.class.getClassLoader(),
					new Class<?>[] { HttpServletResponse.class }, (proxy, method, args) -> {
						switch (method.getName()) {
						case "setStatus":
							status = (Integer) args[0];
							return null;
						case "setContentType":
							contentType = (String) args[0];
							return null;
						case "getWriter":
							return writer;
						default:
							return null;
						}
					});
		}

		public String text() {
			// Flushes first so everything printed through getWriter is in the buffer.
			writer.flush();
			return body.toString();
		}
	}
}
