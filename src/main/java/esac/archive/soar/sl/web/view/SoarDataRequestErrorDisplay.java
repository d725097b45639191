package esac.archive.soar.sl.web.view;

import esac.archive.absi.modules.cl.aio.bean.ErrorBean;
import esac.archive.absi.modules.cl.aio.view.DataRequestErrorDisplay;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Handles the display of data request errors, writing the error message
 * and status code as a plain text HTTP response.
 */
public final class SoarDataRequestErrorDisplay extends DataRequestErrorDisplay{

	private static Logger logger = 
		Logger.getLogger(SoarDataRequestErrorDisplay.class); 	
	/** HTTP status code for unauthorized requests */
	public static final int UNAUTHORIZED = 401;
	
	/**
	 *  Constructor
	 * @param request		 
	 * @param response 
	 */
	public SoarDataRequestErrorDisplay(HttpServlet invokingServlet, HttpServletRequest request,
			HttpServletResponse response){
		super(invokingServlet, request, response);
	}

	/**
	 *  Constructor
	 * @param request		 
	 * @param response 
	 * @param e exception
	 */
	public SoarDataRequestErrorDisplay(HttpServlet invokingServlet, HttpServletRequest request,			
			HttpServletResponse response, Exception e) {
		super(invokingServlet, request, response, e);
	}

	/**
	 * Adds the authentication header for unauthorized errors and
	 * writes the error to the HttpServletResponse object.
	 */
	public void show() throws Exception {		
		logger.info("[show]: Showing exception in the most suitable format depending on the Protocol [" + protocol + "]");
		if (UNAUTHORIZED == getErrorCode().getCode())
			response.setHeader("WWW-Authenticate","Basic realm=\"Authentication needed\"");		
		displayHTTP();
	}

	/**
	 * Fills the HttpServletResponse according to the error.
	 */
	public void displayHTTP() throws Exception {
		ErrorBean errorBean = getErrorCode();
		logger.info("Sending response error with code " + errorBean.getCode());
		sendErrorResponse(response,errorBean.getCode(),
				errorBean.getMessage() + "  (" + errorException.getMessage() + ")");
	}

	private void sendErrorResponse(HttpServletResponse response, int statusCode, String errorMsg) throws IOException {
		PrintWriter out = response.getWriter();
		response.setContentType("text/plain");
		response.setStatus(statusCode);			
		try {
			out.print(errorMsg);
		} catch(Exception e) {
			logger.log(Level.ERROR,"Exception writing HTTP response object",e);
		} finally {
			try {
				out.flush();
				out.close();
			} catch(Exception e) {
				logger.log(Level.ERROR,"Exception closing PrintWriter",e);
			}
		}		
	}
}
