package esac.archive.soar.sl.web.servlet;

import esac.archive.absi.modules.cl.aio.servlet.DataHandler;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Data handler that logs the request parameters before delegating to
 * DataHandler.
 * 
 */

public class SoarDataHandler extends DataHandler {

    /**
     * Unique version id.
     */
    private static final long serialVersionUID = -2124588195597894565L;

    /**
     * Logger for this class.
     */
    private static Logger logger = Logger.getLogger(SoarDataHandler.class);

    /**
     * Logs the request parameters and delegates to DataHandler. <br>
     * 
     * @param request
     *            HttpServletRequest HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @stereotype data-acc-wrapper
     */
    @Override
    public final void doGet(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        logger.info("Into SoarDataHandler.doGet()");

        try {

            // The guard keeps the parameter walk off the request path when debug logging is off.
            if (logger.isDebugEnabled()) {
                logger.debug("===========================================");
                logger.debug("SoarDataHandler -> Request Attributes: ");
                Map parameterMap = request.getParameterMap();
                if (parameterMap != null) {
                    Iterator it = parameterMap.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry pairs = (Map.Entry) it.next();
                        // Parameter values are String arrays, so their contents are logged.
                        logger.debug("[" + pairs.getKey() + "]=["
                                + Arrays.toString((String[]) pairs.getValue()) + "]");
                    }
                }
                logger.debug("===========================================");
            }

            // Every exception from the inherited handler is logged below and passed on to the
            // container.
            super.doGet(request, response);

        } catch (ServletException se) {
            logger.error("ServletException in SoarDataHandler.doGet()", se);
            throw se;
        } catch (IOException ioe) {
            logger.error("IOException in SoarDataHandler.doGet()", ioe);
            throw ioe;
        } catch (Exception e) {
            logger.error("Exception in SoarDataHandler.doGet()", e);
            throw new ServletException(e);
        }
    }

    /**
     * doPost. <br>
     * 
     * @param request
     *            HttpServletRequest HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @stereotype data-acc-wrapper
     */
    public final void doPost(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {

        logger.info("Into SoarDataHandler.doPost()");
        // POST goes through doGet, so it gets the same logging and exception handling.
        doGet(request, response);
    }

}
