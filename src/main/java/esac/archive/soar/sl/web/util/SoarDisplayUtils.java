/*
 * Static helpers for the web layer: they log request parameters, pretty-print XML, write JSON or
 * raw bodies to servlet responses, build and read user cookies, and extract regex groups. A
 * service object is fetched once from a factory in the static initializer. The query manager is
 * pulled from that service on first request and then reused. Both cookie builders share one value
 * format, the user name, password and server host joined by "|" and passed through Crypt.
 * getUserFromCookies accepts a cookie only if its third token equals the current server host, and
 * otherwise falls back to the default credentials.
 */
package esac.archive.soar.sl.web.util;

import esac.archive.absi.interfaces.common.model.exceptions.RemoteServiceException;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.interfaces.ifsd.model.IQueryManagerIfsd;
import esac.archive.absi.modules.cl.aio.util.Crypt;
import esac.archive.absi.modules.cl.aio.util.EnvironmentDefs;
import esac.archive.soar.sl.web.factory.SoarProjectClassesFactory;
import esac.archive.soar.sl.web.service.SoarServiceImpl;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SoarDisplayUtils {
	private static final Logger LOG = Logger
			.getLogger(SoarDisplayUtils.class);

	/**
	 * Set once by the static block below when the class loads; both service getters depend on it.
	 */
	private static SoarServiceImpl soarService = null;
	
	static{
		soarService = (SoarServiceImpl) new SoarProjectClassesFactory().getServer();
	}
	/**
	 * Filled lazily by getQueryManager on first call and kept for the life of the class.
	 */
	private static IQueryManagerIfsd queryManagerService = null;

	/**
	 * Throws so the class is used only through its static members; a subclass cannot be
	 * constructed either, since its super() call runs this.
	 */
	protected SoarDisplayUtils() {
		throw new UnsupportedOperationException();
	}	

	/** Prints a Request attribute map */
	public static void dumpRequestMap(HttpServletRequest request, Logger logger, Class<?> parentClass){
		// The whole dump is skipped unless debug is enabled, so the parameter map is never walked
		// in normal logging.
		if (logger.isDebugEnabled()){    
			logger.debug("===========================================");
			logger.debug(parentClass + "-> Request Attributes: "); 	
			Map paramMap = request.getParameterMap();
			if (paramMap != null){
				Iterator it = paramMap.entrySet().iterator();
				while (it.hasNext()){
					Map.Entry pairs = (Map.Entry)it.next(); 
					//Get the values
					StringBuffer valueBuffer = new StringBuffer();
					// Servlet parameter values are String arrays; a multi-valued parameter is
					// joined with ";", e.g. tags=a and tags=b log as [tags]=[a;b].
					String[] valuesArray = (String[])pairs.getValue(); 
					for(String item: valuesArray)
						valueBuffer.append(valueBuffer.length() > 0 ? ";" : "").
						append(item);					
					logger.debug("[" + pairs.getKey() + "]=[" + valueBuffer.toString() + "]"); 
				}
			}
			logger.debug("===========================================");			
		}
	}

	/**
	 * Reindents XML with a four-space indent through a JAXP identity transformer; the
	 * indent-amount key is the Apache xslt extension property. Any parse or transform failure is
	 * logged and null is returned, so callers must handle null.
	 */
	public static String printXmlPretty( String xml ){
		String xmlPretty = null;
		try{
			//Use JAXP (Java api for xml processing)
			Source xmlInput = new StreamSource(new StringReader(xml));
			StreamResult xmlOutput = new StreamResult(new StringWriter());
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			transformer.transform(xmlInput, xmlOutput);
			xmlPretty = xmlOutput.getWriter().toString();
		}catch(Exception excp){
			LOG.log(Level.ERROR,"Exception printing XML in a pretty way",excp);
		}
		return xmlPretty;
	}
	
	
	/**
	 * Get the queryManager service in a lazy way
	 * @return
	 */    
	public static IQueryManagerIfsd getQueryManager() throws RemoteServiceException {		
		// Only the first call reaches the service, and later calls get the cached value. If the
		// service throws RemoteServiceException the field stays null, so the next call tries
		// again.
		if (queryManagerService == null){
			queryManagerService = soarService.getQueryManager();
		}
		return queryManagerService;
	}
		
	/** 
	 * Get the SoarServiceImpl  
	 * @return SoarServiceImpl 
	 */
	public static SoarServiceImpl getPlaService() { return soarService; } 
	
	/**
	 * Send response as JSON format
	 * @param response
	 * @param statusCode
	 * @param msgMap
	 * @throws IOException
	 */
	public static void sendJsonResponse(HttpServletResponse response, Integer statusCode, Map<String,String> msgMap ) throws IOException {
		// Content type and encoding are set before getWriter so the writer uses UTF-8. The status
		// is set before anything is printed, while the response is still uncommitted.
		response.setContentType("application/json");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
		if (statusCode != null)
			response.setStatus(statusCode);
		try {
			// Writes one object wrapped in a data array, e.g. a map {a=x} gives {"data":[
			// {"a":"x"} ]} spread over lines; a null or empty map yields just a blank line. Values
			// are escaped for backslash, quote, newline, carriage return and tab, while keys are
			// written as given.
			if(msgMap != null && !msgMap.isEmpty()) {
				out.println("{\"data\":[");
				out.println("{");
				int count = 0;
				for(String key : msgMap.keySet()) {
					// Backslashes are escaped first so the backslashes added for quotes and
					// control characters are not doubled, e.g. a"b becomes a\"b. String.valueOf
					// turns a null value into the text null.
					String value = String.valueOf(msgMap.get(key)).replace("\\", "\\\\").replace("\"", "\\\"")
							.replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
					// count++ puts a comma before every entry after the first.
					out.println((count++ > 0 ? "," :"") + "\"" + key + "\"" + ":" + "\""+ value + "\"");
				}
				out.print("}");
				out.println("]}");
			} else {
				out.println("");
			} 
		} catch(Exception e) {
			LOG.error("Exception writing HTTP response object",e);
		} finally {
			// The writer is flushed and closed whatever happens, and a failure there is only
			// logged; the declared IOException can come only from getWriter.
			try {
				out.flush();
				out.close();
			} catch(Exception e) {
				LOG.log(Level.ERROR,"Exception closing PrintWriter",e);
			}
		}
	}

	/**
	 * Send response as JSON format
	 * @param response
	 * @param statusCode
	 * @param content
	 * @throws IOException
	 */
	public static void sendJsonDataResponse(HttpServletResponse response, Integer statusCode, String content) throws IOException {
		// Wraps caller-supplied content in a data array without checking it, so content must
		// already be JSON elements, e.g. {"x":1},{"x":2}. A null content prints the text null.
		response.setContentType("application/json");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
		if (statusCode != null)
			response.setStatus(statusCode);
		try {
			out.println("{\"data\":[");
			out.println(content);
			out.println("]}");
		} catch(Exception e) {
			LOG.error("Exception writing HTTP response object",e);
		} finally {
			try {
				out.flush();
				out.close();
			} catch(Exception e) {
				LOG.log(Level.ERROR,"Exception closing PrintWriter",e);
			}
		}
	}
	
	/**
	 * Send response as JSON format
	 * @param response
	 * @param statusCode
	 * @param msg
	 * @throws IOException
	 */
	public static void sendJsonResponse(HttpServletResponse response, Integer statusCode, String msg) throws IOException {
		// Prints msg as the whole body without quoting or wrapping it, so the body is JSON only if
		// msg already is; an exception from setStatus here is only logged.
		response.setContentType("application/json");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
		try {
			if (statusCode != null)
				response.setStatus(statusCode);
			out.print(msg);
		} catch(Exception e) {
			LOG.error("Exception writing HTTP response object",e);
		} finally {
			try {
				out.flush();
				out.close();
			} catch(Exception e) {
				LOG.log(Level.ERROR,"Exception closing PrintWriter",e);
			}
		}
	}
	
	/**
	 * Fills the user's site, DNS name and user agent from the request. The X-Forwarded-For header
	 * wins over the socket address when present and is stored as is, so a proxy chain such as "a,
	 * b" is kept whole.
	 */
	public static void addUserStatisticsInfoFromRequest(HttpServletRequest request,
			UserTO userTO ){
		String ip = request.getHeader("X-Forwarded-For");                
		if (ip == null)
			ip = request.getRemoteAddr();                
		userTO.setInternetSite(ip);
		try{
			// getByName fails on text that is neither an address nor a resolvable name; that case
			// is caught, so the DNS name stays unset but site and environment are still filled.
			InetAddress inetAddress = InetAddress.getByName(ip);
			String dnsName = inetAddress.getHostName();
			LOG.info("ipAddress: " + ip + "/DnsName: " + dnsName);
			userTO.setDnsName(dnsName);
		}catch (Exception e){
			LOG.warn("DNS name cannot be obtained from user's ip address");
		}		
		userTO.setEnvironment(request.getHeader("user-agent"));
	}


	/**
	 * Create a cookie for the specified user
	 * @param username
	 * @param password
	 * @return
	 * @throws Exception
	 */
	public static Cookie createUserCookie(String username, String password) throws Exception{		
		// The value is user|password|host run through Crypt, the layout getUserFromCookies splits
		// on "|". A "|" inside the name or password gives more than three tokens, and the cookie
		// is later ignored.
		String cookieValue = new Crypt().encrypt(username + "|" + password + "|" + EnvironmentDefs.getSERVERHOST()); 
		// Named JSESSIONID, and lives for the configured session inactivity interval, in seconds.
		Cookie userCookie = new Cookie("JSESSIONID", cookieValue);
		userCookie.setPath("/");     
		userCookie.setHttpOnly(true);
		userCookie.setMaxAge(EnvironmentDefs.getSessionInactiveInterval());
		LOG.debug("Cookie created. MaxAge = " + userCookie.getMaxAge());
		return userCookie;
	}

	/**
	 * Create a session cookie for the default user
	 * @return
	 */
	public static Cookie createGuestUserCookie(){		
		// If encryption fails the error is logged and the cookie is still returned with an empty
		// value.
		String cookieValue = "";
		try{
			cookieValue = new Crypt().encrypt(EnvironmentDefs.getDEFAULT_USERNAME() + 
					"|" + EnvironmentDefs.getDEFAULT_AIOPASSWORD() + "|" + 
					EnvironmentDefs.getSERVERHOST());
		}catch (Exception e){
			LOG.error("Problems crypting credentials", e);
		}

		Cookie userCookie = new Cookie("JSESSIONID", cookieValue);
		userCookie.setVersion(1);
		userCookie.setPath("/");     
		userCookie.setHttpOnly(true);
		// Max age -1 makes this a browser-session cookie that is dropped when the browser closes,
		// unlike the timed one from createUserCookie.
		userCookie.setMaxAge(-1);
		return userCookie;
	}

	/**
	 * Get the default user
	 * @return
	 */
	public static UserTO getDefaultUser(){
		return new UserTO(EnvironmentDefs.getDEFAULT_USERNAME(), 
				EnvironmentDefs.getDEFAULT_AIOPASSWORD()); 
	}

	/**
	 * Retrieve an object of UserTO from the request cookies,
	 * falling back to the default user
	 * @param request
	 * @param origin
	 * @return
	 */
	public static UserTO getUserFromCookies(HttpServletRequest request, String origin){
		// Every cookie is tried, not only JSESSIONID, and a later matching cookie overwrites an
		// earlier one. A cookie counts only if it decrypts, splits on "|" into exactly three
		// tokens, and its third token equals this server's host. Decryption errors are logged at
		// debug and skipped.
		Cookie[] cookieArray = request.getCookies();

		String cookieValue = "", username = "", password = "";
		boolean cookiePresent = false;

		if (cookieArray != null){
			for (int i = 0; i < cookieArray.length; i++) {
				Cookie tmpCookie = cookieArray[i];
				// Decrypt the Cookie value
				try{
					cookieValue = new Crypt().decrypt(tmpCookie.getValue());
					StringTokenizer st  = new StringTokenizer(cookieValue, "|");
					int totalTokens = st.countTokens();
					if (totalTokens == 3){
						String usernameTmp = st.nextToken();
						String passwordTmp = st.nextToken();
						String hostNameTmp = st.nextToken();
						if (hostNameTmp.equals(EnvironmentDefs.getSERVERHOST())){
							username = usernameTmp;
							password = passwordTmp;
							cookiePresent = true;
						}						
					}
				}catch (Exception cryptE){
					LOG.debug("Cookie not valid", cryptE);						
				}
			}
		}
		// With no accepted cookie, including a request with no cookies at all, the default
		// credentials are used, so a UserTO is always returned.
		if (!cookiePresent){
			username = EnvironmentDefs.getDEFAULT_USERNAME();
			password = EnvironmentDefs.getDEFAULT_AIOPASSWORD();
		}

		UserTO userTO = new UserTO(username, password);
		// A null origin defaults to "UI".
		userTO.setOrigin(origin == null? "UI" : origin);
		return userTO; 
	}

	/**
	 * Same as the two-argument form with a null origin, so origin becomes "UI".
	 */
	public static UserTO getUserFromCookies(HttpServletRequest request){
		return getUserFromCookies(request, null);
	}

	/**
	 * 	perform regex pattern matching 
	 * 		 
	 * @param inputPattern
	 * @param characterSequence
	 * @return
	 */
	public static List<String> performMatch(String inputPattern, String characterSequence) {
		// Returns null for null input or no match; otherwise it returns the capture groups of the
		// first case-insensitive match, in order. For example, (\d+)-(\d+) on "x 12-34" gives [12,
		// 34]. A matching pattern with no groups yields an empty list, and an unmatched optional
		// group adds null.
		if (characterSequence == null)
			return null;
		Pattern p = Pattern.compile(inputPattern,Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(characterSequence);
		//extract matching groups from the characterSequence
		boolean matchFound = m.find();			
		if (!matchFound)
			return null;
		List<String> groups = new ArrayList<String>();
		for(int i = 1; i <= m.groupCount(); i++) {
			groups.add(m.group(i));
		}
		return groups;
	}

	/**
	 * Check whether the string is null or blank
	 * @param s
	 * @return
	 */
	public static Boolean isEmpty(String s) {
		// Whitespace-only strings count as empty, e.g. "  " gives true.
		return s == null || s.trim().isEmpty();
	}		
}
