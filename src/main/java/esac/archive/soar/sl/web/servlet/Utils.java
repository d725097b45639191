package esac.archive.soar.sl.web.servlet;

import esac.archive.soar.sl.web.util.ConfigProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.xerces.impl.dv.util.Base64;

public class Utils {
	
	/** The logger. */
	private static Logger logger = Logger.getLogger(Utils.class);
	private static final Base64 base64Helper = new Base64();

	/**
	 * The Constructor.
	 */
	public Utils() {
	}
	
	/**
	 * Dump url.
	 *
	 * @param username the username
	 * @param password the password
	 * @param urlLocation the url location
	 * @param response the response
	 * @throws Exception the exception
	 */
	public static void dumpURL(String username, String password, String urlLocation, HttpServletResponse response) throws Exception{
		setResponseHeader(urlLocation, response);
		dumpResponse(username, password, urlLocation, response);
	}
	
	/**
	 * Dump response.
	 *
	 * @param username the username
	 * @param password the password
	 * @param urlLocation the url location
	 * @param response the response
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public static void dumpResponse(String username, String password, String urlLocation, HttpServletResponse response) throws IOException{
		boolean isURLPublic = false;
		if(urlLocation.indexOf("_public/")!=-1 || urlLocation.indexOf("/pub/")!=-1) isURLPublic = true;
		
		logger.debug("File location: "+urlLocation);
		
		URL url = new URL(urlLocation);
		logger.debug("File: "+url.getFile());
		logger.debug("Path: "+url.getPath());
		//The authority component of this URL, or null if none
		logger.debug("getAuthority: "+url.getAuthority());
		//Returns the default port for the protocol of this URL. For http, the default port is 80; and for https, it is 443. This method is meant to be invoked only by the URLStreamHandler for this protocol.
		logger.debug("getDefaultPort: "+url.getDefaultPort());
		//The query component of this URL, or null if none.
		logger.debug("getQuery: "+url.getQuery());
		logger.debug("getPort: "+url.getPort());
		//The userInfo component of this URL, or null if none.
		logger.debug("getUserInfo: "+url.getUserInfo());
		logger.debug("getHost: "+url.getHost());
		logger.debug("getProtocol: "+url.getProtocol());
		//Constructs a string from this URL.
		logger.debug("toExternalForm: "+url.toExternalForm());
		
		logger.debug("toString: "+url.toString());
		
		
		HttpURLConnection huc = (HttpURLConnection)url.openConnection();

		// Request headers must be set before the connection is opened by the calls below
		String unencoded = username+":"+password;
		String encoded = new String(base64Helper.encode(unencoded.getBytes()));

		if(!isURLPublic) {
			huc.setRequestProperty("Authorization", "Basic " + encoded);
		}

		logger.debug("getContentType: "+huc.getContentType());
		logger.debug("getContentEncoding: "+huc.getContentEncoding());
		logger.debug("getContentLength: "+huc.getContentLength());
		logger.debug("getRequestMethod: "+huc.getRequestMethod());
		logger.debug("getResponseMessage: "+huc.getResponseMessage());
		logger.debug("getResponseMessage: "+HttpURLConnection.getFollowRedirects());
		
		HttpsURLConnection hsuc = null;
		int status = huc.getResponseCode();
		if(status != HttpURLConnection.HTTP_OK){
			if (status == HttpURLConnection.HTTP_MOVED_TEMP
					|| status == HttpURLConnection.HTTP_MOVED_PERM
					|| status == HttpURLConnection.HTTP_SEE_OTHER){
				try {
					hsuc = redirectHttpsUrl(huc);
				} catch (Exception e) {
					logger.error("Error processing https request ("+urlLocation+")", e);
					throw new IOException("Error processing https request ("+urlLocation+")", e);
				}
			}
		}
		
		if(hsuc != null){
			InputStream is = hsuc.getInputStream();
			dumpResponse(is, response);
		}
		else if(huc!=null){
			InputStream is = huc.getInputStream();
			dumpResponse(is, response);
		}
	}
	
	/**
	 * Dump response.
	 *
	 * @param is the is
	 * @param response the response
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public static void dumpResponse(InputStream is, HttpServletResponse response) throws IOException {
		// Read InputStream response
		int bufferSize = 1024;

		int byteRead;
		byte[] bufferByte = new byte[bufferSize];
		ServletOutputStream outputStream = response.getOutputStream();
		try {
			while ((byteRead = is.read(bufferByte, 0, bufferSize)) >= 0) {
				logger.debug("Reading: " + bufferByte);
				outputStream.write(bufferByte, 0, byteRead);
			}
		} finally {
			is.close();
		}
		outputStream.close();
		outputStream.flush();
	}
	
	/**
	 * Sets the response header.
	 *
	 * @param urlLocation the url location
	 * @param response the response
	 * @throws Exception the exception
	 */
	public static void setResponseHeader(String urlLocation, HttpServletResponse response) throws Exception{
		String extension = getExtension(urlLocation);
		
		response.setHeader("Content-Disposition", "inline; filename=\"" + getFileName(urlLocation) + "\"");
		
		System.out.println(urlLocation+" "+extension);
		if(extension.toUpperCase().equals("JPG")){
			response.setContentType("image/jpeg");
		}else if(extension.toUpperCase().equals("PNG")){
			response.setContentType("image/png");
		}else if(extension.toUpperCase().equals("GIF")){
			response.setContentType("image/gif");
		}else if(extension.toUpperCase().equals("FITS") 
				|| extension.toUpperCase().equals("D01") 
				|| extension.toUpperCase().equals("FTZ")){//FTZ: FITS COMPRESSED
			response.setContentType("image/fits");
		}else if(extension.toUpperCase().equals("TAR")){
			response.setContentType("application/x-tar");
		}else if(extension.toUpperCase().equals("ZIP")){
			response.setContentType("application/zip");
		}else if(extension.toUpperCase().equals("GZ")){
			response.setContentType("application/x-gzip");
		}else{//default
			response.setContentType("application/x-binary");
		}
	}
	
	/**
	 * Gets the extension.
	 *
	 * @param urlLocation the url location
	 * @return the extension
	 * @throws Exception the exception
	 */
	public static String getExtension(String urlLocation) throws Exception{
		return getLastToken(urlLocation, ".");
		
	}
	
	/**
	 * Gets the file name.
	 *
	 * @param urlLocation the url location
	 * @return the file name
	 * @throws Exception the exception
	 */
	public static String getFileName(String urlLocation) throws Exception{
		String filename = getLastToken(urlLocation, "/");
		filename = filename.replace("%20", " ");
		return filename;
	}
	
	/**
	 * Gets the last token.
	 *
	 * @param originString the origin string
	 * @param character the character
	 * @return the last token
	 * @throws Exception the exception
	 */
	public static String getLastToken(String originString, String character) throws Exception{
		String outputString = "";
				
		StringTokenizer st = new StringTokenizer(originString, character);
		while (st.hasMoreTokens()){
			outputString = st.nextToken();
	    }
			
		return outputString;
	}
	
	/**
	 * Redirect http url.
	 *
	 * @param huc the huc
	 * @return the http s url connection
	 * @throws Exception the exception
	 */
	private static HttpsURLConnection redirectHttpsUrl(HttpURLConnection huc) throws Exception{
		String newUrl = huc.getHeaderField("Location");
		logger.debug("Redirect to URL : " + newUrl);
		String keyStoreFileName = ConfigProperties.getProperty("keyStoreFile");
		
		// Trust certificates
		KeyStore keystore = loadKeystore(keyStoreFileName);
		SSLSocketFactory sslFactory = getSSLSocketFactory(keystore);
		
		HttpsURLConnection hsuc = (HttpsURLConnection) new URL(newUrl).openConnection();
		hsuc.setSSLSocketFactory(sslFactory);
		
		return hsuc;
	}
	
	/**
	 * Load keystore.
	 *
	 * @param fileName the file name
	 * @return the key store
	 * @throws Exception the exception
	 */
	private static KeyStore loadKeystore(String fileName) throws Exception {
		KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		
		File keyStoreFile = new File(fileName);
        InputStream keyStoreStream = new FileInputStream(keyStoreFile);
        keyStore.load(keyStoreStream, null);
        keyStoreStream.close();

        return keyStore;
	}
	
	/**
	 * Gets the sSL socket factory.
	 *
	 * @param keyStore the key store
	 * @return the sSL socket factory
	 * @throws Exception the exception
	 */
	private static SSLSocketFactory getSSLSocketFactory(final KeyStore keyStore) throws Exception {

		// Trust certificates
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keyStore);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(null, tmf.getTrustManagers(), null);

		return ctx.getSocketFactory();
	}

}
