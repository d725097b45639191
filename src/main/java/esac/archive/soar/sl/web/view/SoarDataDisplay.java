/*
 * Sends the outcome of a data retrieval to the client. The constructor stores the user, request,
 * response and result bean and reads the PROTOCOL parameter, defaulting to HTTP; show then picks
 * one of three outputs. A null location list gets a 404 with the text No results found through
 * SoarDisplayUtils. A single location under HTTP is handed to Utils.dumpURL with the user's
 * credentials, and anything else is written as a JSON array of location URIs.
 */
package esac.archive.soar.sl.web.view;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.cl.aio.interfaces.DataDisplayInterface;
import esac.archive.absi.modules.cl.aio.util.Translator;
import esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean;
import esac.archive.soar.sl.web.servlet.Utils;
import esac.archive.soar.sl.web.util.SoarDisplayUtils;

import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class SoarDataDisplay implements DataDisplayInterface {
    protected UserTO userTO;
    protected HttpServletRequest request;
    protected HttpServletResponse response;
    protected RetrievalResultbean retrievalResultbean = null;
    protected String protocol;
    static Logger logger = Logger.getLogger(SoarDataDisplay.class);
    private final static int NOT_FOUND_ERROR_CODE = 404;

    public SoarDataDisplay(UserTO userTO,
            HttpServletRequest request,
            HttpServletResponse response,
            RetrievalResultbean retrievalResultbean){

        logger.debug("Into SoarDataDisplay constructor ");
        // Fields are assigned before the parameter lookup, so if the lookup fails, which is only
        // logged, they are still set.
        try{
            this.userTO = userTO;
            this.response = response;
            this.request = request;
            this.retrievalResultbean = retrievalResultbean;
            this.protocol = Translator.getValueNotNull(request, "PROTOCOL");
            // Only an empty value is replaced by HTTP; show compares case-insensitively, so http
            // also selects the HTTP branch.
            if (protocol.equals(""))
                protocol = "HTTP";
        }catch (Exception e){
            logger.error("Error initializing DataDisplay",e);
        }
    }

    public void show() throws Exception {
        logger.debug("Into SoarDataDisplay.show " + protocol);
        // A missing result bean is thrown to the caller, whereas a bean whose location list is
        // null gets an ordinary 404 answer below.
        if (retrievalResultbean == null) {
            logger.error("retrievalResultbean == null");
            throw new NullPointerException("URLLocations is null");
        }

        if (retrievalResultbean.getDataLocationsArray() == null) {
            String errorMsg = "No results found";
            SoarDisplayUtils.sendJsonResponse(response,NOT_FOUND_ERROR_CODE, errorMsg);

        } else {

            // The file is sent directly only for HTTP with exactly one location. HTTP with several
            // locations, or any other protocol, gets the list, e.g. two URLs give ["u1","u2"]; an
            // empty list also goes this way and prints [].
            if (protocol.toUpperCase().equals("HTTP") && retrievalResultbean.getDataLocationsArray().size() == 1){
                logger.debug("Into SoarDataDisplay.show protocol HTTP: " +
                        retrievalResultbean.getDataLocationsArray().get(0).toString());
                try{

                    logger.debug("UserName: " + userTO.getUserName());
                    logger.debug("File extension:#" + 
                            Utils.getExtension(retrievalResultbean.getDataLocationsArray().get(0).toString()) + "#");
                    Utils.dumpURL(userTO.getUserName(), userTO.getPassword(),
                            retrievalResultbean.getDataLocationsArray().get(0).toString(),
                            response);
                }catch (Exception e){
                    logger.debug("Error into SoarDataDisplay.show: " + e.getMessage());
                    // Rethrown after debug logging so the caller can render the error.
                    throw e;
                }
            }else{
                //Send response in JSON format
                StringBuffer buffer = new StringBuffer();
                for (URL url: retrievalResultbean.getDataLocationsArray()){
                    buffer.append(buffer.length() > 0 ? "," : "");
                    // toURI throws URISyntaxException for a URL that is not a valid URI, and that
                    // propagates out of show.
                    buffer.append("\"" + url.toURI() + "\"");
                }
                logger.debug("Into SoarDataDisplay.show protocol NO HTTP: " + buffer.toString());
                response.getWriter().print("[" + buffer.toString() + "]");
            }
        }
    }
}
