/*
 * Servlet that holds a fixed list of three feed addresses and some time constants. Its GET, POST
 * and processRequest methods each log an entry message at debug level and write nothing to the
 * response.
 */
package esac.archive.soar.sl.web.servlet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class RssHandler extends HttpServlet {

    private static final long serialVersionUID = 6204124291433759128L;
    private static final Logger LOG = Logger.getLogger(RssHandler.class);
    /**
     * An ArrayList copy of the Arrays.asList view, so unlike that view it can grow. Being static,
     * one list is shared by all servlet instances.
     */
    private static final List<String> RSS_FEEDS_URL_LIST = new ArrayList<String>(
            Arrays.asList("http://www.esa.int/rss/ESC.xml",
                          "http://www.esa.int/rss/NAV.xml",
                          "http://www.esa.int/rss/TopNews.xml"));
    private static final long MILLISECS_PER_MINUTE = 60 * 1000;
    private static final long MILLISECS_PER_HOUR = 3600 * 1000;
    /**
     * Each constant builds on the one above in long arithmetic: a day is 24 × 3,600,000 =
     * 86,400,000 ms and a week 7 × 86,400,000 = 604,800,000 ms.
     */
    private static final long MILLISECS_PER_DAY = 24 * MILLISECS_PER_HOUR;
    private static final long MILLISECS_PER_WEEK = 7 * MILLISECS_PER_DAY;
    private static final int MAXIMUM_NUMBER_OF_FEEDS_PER_ARRAY = 4;

    /**
     *
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @throws ServletException
     *             Exception
     * @throws IOException
     *             Exception
     * @stereotype business
     */
    public final void doGet(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        // Returns right after logging, so a GET gets an untouched response.
        LOG.debug("Into RssHandler.doGet()");
    }

    /**
     *
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @throws ServletException
     *             Exception
     * @throws IOException
     *             Exception
     * @stereotype business
     */
    public final void doPost(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        LOG.debug("Into RssHandler.doPost()");
    }

    protected final void processRequest(HttpServletRequest request,
            HttpServletResponse response) throws IOException, ServletException {
        LOG.debug("Into RssHandler.processRequest()");
    }

}
