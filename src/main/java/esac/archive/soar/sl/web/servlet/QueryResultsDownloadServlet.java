/*
 * Runs an ADQL query taken from request parameters and turns its results into a data download.
 * doGet parses the query into a QueryBean and executes it through the service inherited from
 * SoarGenericServlet. It collects each result item's primary-attribute value as an id, builds a
 * retrieval bean for those ids and has the service retrieve the data. The result is then shown
 * through the display that the project classes factory supplies. POST follows the same path, and
 * every exception, empty results included, is routed to displayError.
 */
package esac.archive.soar.sl.web.servlet;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.model.exceptions.AuthorizationException;
import esac.archive.absi.interfaces.common.model.exceptions.RemoteServiceException;
import esac.archive.absi.interfaces.common.resultbean.IResultBean;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.cl.aio.exceptions.NoResultsException;
import esac.archive.absi.modules.cl.aio.interfaces.DataDisplayInterface;
import esac.archive.absi.modules.cl.aio.interfaces.DataRequestErrorDisplayInterface;
import esac.archive.absi.modules.common.adqltoquerybean.QueryBeanFactory;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean;
import esac.archive.soar.common.entitymodel.SoarModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * @stereotype local-calls
 * @stereotype business
 * @stereotype presentation
 */
public class QueryResultsDownloadServlet extends SoarGenericServlet {

    /**
     * Unique version id
     */
    private static final long serialVersionUID = 1435212004620980530L;

    private static final Logger LOG = Logger
            .getLogger(QueryResultsDownloadServlet.class);

    /**
     * {@inheritDoc}
     * 
     * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse)
     * @stereotype business
     */
    public final void doPost(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {

        LOG.info("Into QueryResultsDownloadServlet.doPost()");
        doGet(request, response);

    }

    /**
     * {@inheritDoc}
     * 
     * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse)
     * @stereotype business
     * @stereotype presentation
     * @stereotype local-calls
     */
    public final void doGet(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {

        LOG.info("Into QueryResultsDownloadServlet.doGet()");

        // Input parameters
        String adqlQuery = request.getParameter("ADQLQUERY");
        // RESOURCE_CLASS names the target entity; it picks both the QueryBean mapping and the
        // primary attribute used for ids below.
        String resourceClass = request.getParameter("RESOURCE_CLASS");

        LOG.info("Parameters: adqlQuery [" + adqlQuery + "], resourceClass ["
                + resourceClass + "]");

        // Both parameters are mandatory
        if (adqlQuery == null || resourceClass == null) {
            String errMsg = "Parameters Query [" + adqlQuery
                    + "] and Resource Class [" + resourceClass
                    + "] are mandatory in QueryResultsDownload request";
            LOG.error(errMsg);
            // The error is displayed and the method returns without running anything. An empty
            // string passes this check, as only null is rejected.
            displayError(request, response, new IllegalArgumentException(
                    errMsg));
        } else {

            try {

                // 1. Build ADQL OBJECT from ADQL STRING
                QueryBeanFactory queryBeanFactory = new QueryBeanFactory();
                QueryBean queryBean = queryBeanFactory.getQueryBean(adqlQuery,
                        resourceClass);

                // 2. Execute Query
                IResultBean resultBean = getSoarService().doExecuteQuery(
                        queryBean, null);

                // Throwing here instead of returning sends the empty case through the catch
                // blocks, so the user gets the error display; for example, a query matching zero
                // rows shows a NoResultsException.
                if (resultBean == null || resultBean.size() == 0) {
                    throw new NoResultsException("No results for query ["
                            + adqlQuery + "]");
                }

                // There may be fewer ids than result rows, because an item whose attributes lack
                // the primary attribute adds nothing. If no item has it, the list is empty and
                // retrieval still goes ahead with no elements.
                List<String> idsList = extractIdsFromResultBean(resultBean,
                                                                resourceClass);
                UserTO userTO = getUserDetails(request);
                RetrievalBean retrievalBean = populateRetrievalBean(idsList,
                        userTO.getUserName(), resourceClass);
                RetrievalResultbean retrievalResultBean = getSoarService()
                        .doRetrieveData(retrievalBean, userTO);
                // A missing result bean, a missing location list or an empty location list is
                // treated as no results.
                if (retrievalResultBean == null
                        || retrievalResultBean.getDataLocationsArray() == null
                        || retrievalResultBean.getDataLocationsArray().size() == 0) {
                    throw new NoResultsException();
                }

                // Output on success is left to this display's show call; the servlet writes
                // nothing to the response itself.
                DataDisplayInterface dataDisplay = getProjectClassesFactory()
                        .getDataDisplay(userTO, request, response,
                                retrievalResultBean);
                dataDisplay.show();

            } catch (RemoteServiceException rse) {

                // Each catch branch passes the exception to displayError, so exceptions are shown
                // to the user rather than rethrown.
                displayError(request, response, rse);

            } catch (AuthorizationException ae) {// Authorization problems

                displayError(request, response, ae);

            } catch (Exception e) {

                displayError(request, response, e);

            }

        }

    }

    /**
     * Collects, from every result item, the value of each attribute whose complete name equals the
     * primary attribute of the resource class's entity. For example, two items whose primary
     * attribute holds "A" and "B" give the list [A, B]. Keys that are not Attribute objects are
     * logged and skipped.
     */
    private List<String> extractIdsFromResultBean(IResultBean resultBean,
                                                  String resourceClass) {

        List<String> idsList = new ArrayList<String>();

        if (resultBean != null) {
            
            List<IResultBeanItem> resultBeanItems = resultBean
                    .getResultBeanItems();
            for (IResultBeanItem resultBeanItem : resultBeanItems) {
                // The map is raw, and a primary value that is not a String makes the cast below
                // throw a ClassCastException, which doGet then displays as an error.
                Map attributes = resultBeanItem.getAttributes();
                Set keySet = attributes.keySet();
                if (keySet != null) {
                    for (Object key : keySet) {
                        if (key instanceof Attribute) {
                            Attribute attribute = (Attribute) key;
                            LOG.info("key [" + attribute.getCompleteName()
                                    + "], value [" + attributes.get(key) + "]");
                            
                            // Checking the attribute is the primary one
                            Attribute primaryAttribute = SoarModel.getInstance().
                                    getEntity(resourceClass).getPrimaryAttribute();
                            
                            // Matching is by complete name, not object identity, so an equal-named
                            // Attribute from another instance still counts.
                            if (primaryAttribute.getCompleteName().equals(attribute.getCompleteName())){
                                idsList.add((String)attributes.get(key));
                            }
                            
                        } else {
                            LOG.info("Key not identified!");
                        }
                    }
                }
            }
        }

        return idsList;

    }

    /**
     * Builds one RetrievalElement per id, with keys chosen by the resource class's entity, and
     * wraps them in a RetrievalBean for the given user with the string "TAR". For a data item id
     * "42" the table is RETRIEVAL_TYPE=PRODUCT, DATA_ITEM.DATA_ITEM_OID=42, ProductType=SCIENCE; a
     * telemetry item gets LAST_PRODUCT, its OID key and TELEMETRY.
     */
    private RetrievalBean populateRetrievalBean(List<String> idsList,
                                                String username,
                                                String resourceClass) {

        // Elements go into a HashSet, so elements that are equal under RetrievalElement's equals
        // collapse into one.
        HashSet<RetrievalElement> retrievalElementSet = new HashSet<RetrievalElement>();
        for (String individualId : idsList) {
            Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
            
            String entityName = SoarModel.getInstance().getEntity(resourceClass).
                    getEntityName();                        
            
            if (entityName.equals(SoarModel.getInstance().
                    TELEMETRY_ITEM.getEntityName())){                        
                hashtable.put("RETRIEVAL_TYPE", "LAST_PRODUCT");
                hashtable.put("TELEMETRY_ITEM.TM_ITEM_OID", individualId);
                hashtable.put("ProductType", "TELEMETRY");

            } else if (entityName.equals(SoarModel.getInstance().
                    DATA_ITEM.getEntityName())){
                hashtable.put("RETRIEVAL_TYPE", "PRODUCT");
                hashtable.put("DATA_ITEM.DATA_ITEM_OID", individualId);
                hashtable.put("ProductType", "SCIENCE");
            }            
            // For an entity that is neither a telemetry item nor a data item, the table stays
            // empty and an empty element is still added.
            retrievalElementSet.add(new RetrievalElement(hashtable));
        }
        return new RetrievalBean(username, "TAR", retrievalElementSet);
    }

    /**
     * Handle an exception.
     * 
     * @param req
     *            HttpServletRequest
     * @param resp
     *            HttpServletResponse
     * @param e
     *            Exception
     * @stereotype business
     */
    private void displayError(HttpServletRequest req,
            HttpServletResponse resp, Exception e) {

        LOG.debug("Into QueryResultsDownloadServlet.displayError()");

        // Builds and shows the error display. Any exception raised on the way is logged and
        // swallowed, so displayError itself throws no Exception.
        try {
            DataRequestErrorDisplayInterface dataRequestErrorDisplay = getProjectClassesFactory()
                    .getDataErrorDisplay(this, req, resp, e);
            dataRequestErrorDisplay.show();
        } catch (Exception e2) {
            LOG.error("Exception in QueryResultsDownloadServlet.displayError()",
                    e2);
        }

    }

}
