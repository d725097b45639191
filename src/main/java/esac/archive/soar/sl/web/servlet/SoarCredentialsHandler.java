/*
 * Servlet adapter over CredentialsHandler that keeps the inherited initialisation but replaces
 * request handling: GET and POST only log at debug level and write nothing.
 */
package esac.archive.soar.sl.web.servlet;

import esac.archive.absi.modules.cl.aio.servlet.CredentialsHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * @stereotype interface-adapter
 * 
 */
public class SoarCredentialsHandler extends CredentialsHandler {

    /**
     * Unique version id.
     */
    private static final long serialVersionUID = 6843205693399155603L;

    private static final Logger LOG = Logger
            .getLogger(SoarCredentialsHandler.class);

    /**
     * @see HttpServlet.init()
     * @stereotype design-patterns
     */
    @Override
    public final void init() throws ServletException {
        LOG.debug("Into SoarCredentialsHandler.init()");
        try {
            // Any exception from the inherited init is logged and rethrown wrapped in a
            // ServletException, so the container sees initialisation fail. A ServletException from
            // super is wrapped again rather than passed through.
            super.init();
        } catch (Exception e) {
            LOG.error("Exception in SoarCredentialsHandler.init()", e);
            throw new ServletException(e);
        }

    }

    /**
     * 
     * @see CredentialsHandler.doPost()
     * @stereotype design-patterns
     */
    public final void doPost(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        // The inherited CredentialsHandler.doPost is not called from here, and both methods are
        // final, so subclasses cannot restore it.
        LOG.debug("Into SoarCredentialsHandler.doPost()");
    }

    /**
     * 
     * @see CredentialsHandler.doGet()
     * @stereotype design-patterns
     */
    public final void doGet(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        LOG.debug("Into SoarCredentialsHandler.doGet()");
    }

}
