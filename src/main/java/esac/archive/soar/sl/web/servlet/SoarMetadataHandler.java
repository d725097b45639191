/*
 * Servlet over MetadataHandler that, when debug logging is on, logs each request parameter before
 * handing the request to the inherited doGet, and turns POST into GET. processRequest runs a
 * MetadataRequest built from a data container, project details and a user, and returns its output
 * container.
 */
package esac.archive.soar.sl.web.servlet;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.cl.aio.bean.DataContainer;
import esac.archive.absi.modules.cl.aio.bean.ProjectDetails;
import esac.archive.absi.modules.cl.aio.request.MetadataRequest;
import esac.archive.absi.modules.cl.aio.servlet.MetadataHandler;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Metadata handler that logs the request parameters before delegating to
 * MetadataHandler.
 * 
 */

public class SoarMetadataHandler extends MetadataHandler {

    /**
     * Unique version id.
     */
    private static final long serialVersionUID = 3182066731222067325L;

    /**
     * Logger for this class.
     */
    private static Logger logger = Logger.getLogger(SoarMetadataHandler.class);

    /**
     * Logs the request parameters and delegates to MetadataHandler. <br>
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
        logger.info("Into SoarMetadataHandlerServlet.doGet()");

        try {

            // The guard skips building the parameter log when debug is off, so the loop costs
            // nothing in normal operation.
            if (logger.isDebugEnabled()) {
                logger.debug("===========================================");
                logger.debug("SoarMetadataHandler -> Request Attributes: ");
                Map parameterMap = request.getParameterMap();
                if (parameterMap != null) {
                    Iterator it = parameterMap.entrySet().iterator();
                    String value;
                    while (it.hasNext()) {
                        Map.Entry pairs = (Map.Entry) it.next();
                        // Falls back to toString for values that are not String arrays. For a
                        // String array only the first element is logged, so a parameter sent as
                        // a=1&a=2 logs as [a]=[1].
                        value = pairs.getValue().toString();
                        if (pairs.getValue() instanceof String[]) {
                            value = ((String[]) pairs.getValue())[0];
                        }
                        logger.debug("[" + pairs.getKey() + "]=[" + value + "]");
                    }
                }
                logger.debug("===========================================");
            }

            // Every exception from the inherited handler is logged below and passed on to the
            // container.
            super.doGet(request, response);

        } catch (ServletException se) {
            // ServletException and IOException are rethrown as they are after logging. Any other
            // exception is wrapped in a ServletException, so doGet stays within its declared
            // throws.
            logger.error("ServletException in SoarMetadataHandler.doGet()", se);
            throw se;
        } catch (IOException ioe) {
            logger.error("IOException in SoarMetadataHandler.doGet()", ioe);
            throw ioe;
        } catch (Exception e) {
            logger.error("Exception in SoarMetadataHandler.doGet()", e);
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

        logger.info("Into SoarMetadataHandler.doPost()");
        // POST goes through the same logging and delegation, since it calls this class's final
        // doGet.
        doGet(request, response);
    }

    public final DataContainer processRequest(
            DataContainer dataContainerInput, ProjectDetails projectDetails,
            UserTO userTO) throws Exception {

        logger.debug("Into SoarMetadataHandler.processRequest()");

        // The output is read only after execute has run. Exceptions from the request are not
        // caught here and reach the caller, as the method declares throws Exception.
        MetadataRequest metadataRequest = new MetadataRequest(
                dataContainerInput, projectDetails, userTO);
        metadataRequest.execute();
        return metadataRequest.getDataContainerOutput();

    }

}
