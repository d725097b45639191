/*
 * Turns an exception raised during a data request into a plain text HTTP error response. show goes
 * straight to displayHTTP, which asks getErrorCode to map the exception's class to a status code
 * and message. sendErrorResponse then sets the text/plain content type and the status, prints the
 * message and closes the writer. displayHTML takes the same path after first setting text/html,
 * which sendErrorResponse then replaces with text/plain.
 */
package esac.archive.soar.sl.web.view.data;

import esac.archive.absi.interfaces.common.model.exceptions.AuthorizationException;
import esac.archive.absi.modules.cl.aio.bean.ErrorBean;
import esac.archive.absi.modules.cl.aio.exceptions.NoResultsException;
import esac.archive.absi.modules.cl.aio.view.DataRequestErrorDisplay;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Error display for data requests: writes the error as a plain text HTTP response.
 */
public final class SoarDataRequestErrorDisplay extends DataRequestErrorDisplay {
	private static Logger logger = Logger.getLogger(SoarDataRequestErrorDisplay.class);
	
	
    public SoarDataRequestErrorDisplay(
			HttpServlet invokingServlet, HttpServletRequest request, HttpServletResponse response, Exception exception) {
		super(invokingServlet, request, response, exception);
	}



    @Override
    public void show() throws Exception {
    	// The protocol is only logged, so every protocol gets the same plain text response.
    	logger.debug("Input protocol  ["+this.protocol+"]");

    	displayHTTP();
    }
    
    public void displayHTML() throws Exception {
    	logger.debug("Into SoarDataRequestErrorDisplay.displayHTML()");

		this.response.setContentType("text/html");

		ErrorBean errorBean = getErrorCode();
		sendErrorResponse(this.response, errorBean.getCode(), errorBean.getMessage());

	}
    
    public void displayHTTP() throws Exception {
    	logger.debug("Into SoarDataRequestErrorDisplay.displayHTTP()");	

		ErrorBean errorBean = getErrorCode();
		sendErrorResponse(this.response, errorBean.getCode(), errorBean.getMessage());
		
	}
	
    /**
     * Helper method to write an error response as plain text with the given status.
     * 
     * @param response
     * @param statusCode
     * @param errorMsg
     * @throws IOException
     */
    private void sendErrorResponse(HttpServletResponse response, int statusCode, String errorMsg)
	throws IOException {
		logger.info("Into SoarDataRequestErrorDisplay.sendErrorResponse("+statusCode+","+errorMsg+")");
		
		// The writer is fetched before the try so the finally block can always flush and close it;
		// a failure to get it propagates as IOException.
		PrintWriter responsePrintWriter = response.getWriter();
		
		try{
			response.setContentType("text/plain");
			response.setStatus(statusCode);
			responsePrintWriter.print(errorMsg);

		} catch (Exception e){
			// Failures while writing are logged and not rethrown, so once the writer exists the
			// caller sees no exception.
			logger.error("Exception in SoarDataRequestErrorDisplay.sendErrorResponse()",e);
		} finally {
			try {
				// Closing the writer commits the response, so nothing more can be written or set
				// after this method returns.
				responsePrintWriter.flush();
				responsePrintWriter.close();
			} catch (Exception e) {
				logger.error("SoarDataRequestErrorDisplay.sendErrorResponse() : Exception closing PrintWriter", e);
			}
	    }
	}
    
    public ErrorBean getErrorCode(){
    	ErrorBean errorBean = new ErrorBean();

    	// The checks run in order, so an exception matching several types takes the first branch
    	// that matches.
    	if (this.errorException instanceof AuthorizationException){
		    errorBean.setCode(NOT_AUTHORIZED_CODE);
		    errorBean.setMessage(NOT_AUTHORIZED_MESSAGE);	
		} else if (this.errorException instanceof NoResultsException){
		    errorBean.setCode(NO_RESULTS_CODE);
		    errorBean.setMessage(NO_RESULTS_MESSAGE);	
		} else if (this.errorException instanceof IllegalArgumentException){
		    // Only this case sends back the exception's own message, with status 400; the other
		    // cases use fixed messages.
		    errorBean.setCode(HttpServletResponse.SC_BAD_REQUEST);
		    errorBean.setMessage(this.errorException.getMessage());	
		} else {
			// Anything unrecognised falls through to here, including a null exception, because
			// instanceof is false for null.
			errorBean.setCode(INTERNAL_ERROR_CODE);
			errorBean.setMessage(INTERNAL_ERROR_MESSAGE);	
		}
    	
    	return errorBean;
    }

	
}
