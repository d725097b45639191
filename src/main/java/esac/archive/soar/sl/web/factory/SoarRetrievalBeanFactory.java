package esac.archive.soar.sl.web.factory;

import esac.archive.absi.interfaces.common.resultbean.IResultBean;
import esac.archive.absi.modules.cl.aio.interfaces.RetrievalBeanFactoryInterface;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * Creates RetrieveBean for SOAR retrieval operation.
 * 
 */
public final class SoarRetrievalBeanFactory implements RetrievalBeanFactoryInterface {

	private static Logger logger = Logger.getLogger(SoarRetrievalBeanFactory.class);

	// Static Variables
	public static final DateTimeFormatter PATH_DATETIME_FORMAT = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss_SSS");

	/**
	 * Default constructor
	 */
	public SoarRetrievalBeanFactory() {
		logger.debug("Into SoarRetrievalBeanFactory()");
	}

	/**
	 *  Function that creates the HashSet of RetrievalElements
	 * 
	 * @param inputResultBean
	 *            ResultBean with results.
	 * @return HashSet<RetrievalElement>, containing the list of RetrievalElements
	 */
	public HashSet<RetrievalElement> getRetrievalElementSet(IResultBean inputResultBean) {

		logger.debug("Into SoarRetrievalBeanFactory.getRetrievalElementSet()");

		try {

			// Every element built in one call carries the same DOWNLOAD_TIME, because the
			// timestamp is formatted once before the loop. Its pattern is yyyyMMdd_HHmmss_SSS,
			// down to milliseconds.
			HashSet<RetrievalElement> retrievalElementSet = new HashSet<RetrievalElement>();

			// Prepare retrieval time as String
			String currentTimeStamp = PATH_DATETIME_FORMAT.format(LocalDateTime.now());

			logger.debug("Reading all ResultBeanItems from ResultBean...");

			// ... for each ItemElement in ResultBean
			while (inputResultBean.hasNextItem()) {

				// Get the ResultBeanItem from the ResultBean
				ResultBeanItem resultBeanItem = (ResultBeanItem) inputResultBean.nextItem();
				// Copying into a Hashtable throws on any null key or value in the item's
				// attributes, which ends the whole call through the catch below.
				Hashtable<String, Object> modelHashtable = new Hashtable<String, Object>(resultBeanItem.getAttributes());
				Hashtable convertedHashtable = convertHashTableWithDDParams(modelHashtable);

				// Add TimeStamp for Caching system
				convertedHashtable.put("DOWNLOAD_TIME", currentTimeStamp);

				// Create retrievalElement
				RetrievalElement retrievalElement = new RetrievalElement(convertedHashtable);
				retrievalElementSet.add(retrievalElement);

				logger.debug("  RetrievalElement (to be sent to DD) -> [" + retrievalElement.toString() + "]");

			}

			logger.debug("End of SoarRetrievalBeanFactory.getRetrievalElementSet()");

			return retrievalElementSet;

		} catch (Exception e) {
			// Any failure discards the whole set and returns null rather than a partial set, so
			// callers must check for null. Failures include an unknown ProductType, a non-String
			// attribute value, or a null key or value in the item.
			logger.error("Exception in SoarRetrievalBeanFactory.getRetrievalElementSet()", e);
			return null;
		}

	}

	/**
	 * Converts from the Hashtable containing the SL
	 * ResultBeanItem attributes --> To a Hashtable with the
	 * DD input parameters.
	 * 
	 * @param modelHashtable
	 * @return Hashtable with converted parameters
	 * @throws Exception 
	 */
	private Hashtable<String, String> convertHashTableWithDDParams(Hashtable modelHashtable) throws Exception {

		// The input table is only read. The result holds just RetrievalType, ProductType and
		// whichever listed keys are present, and every other attribute is dropped.
		logger.debug("Into SoarRetrievalBeanFactory.convertHashTable()");

		// If this logger is in DEBUG mode, print parameters
		if (logger.isDebugEnabled()) {

			Enumeration<String> keys = modelHashtable.keys();
			logger.debug("=====================================================");
			logger.debug("HashTable to be scanned:");
			while (keys.hasMoreElements()) {
				String key = keys.nextElement();
				Object value = modelHashtable.get(key);
				logger.debug("[" + key + "]->[" + value + "]");
			}
			logger.debug("=====================================================");
		}

		// Get return Hastable ready
		Hashtable<String, String> ddParamsHashTable = new Hashtable<String, String>();

		// Add the retrieval type always (if there is any, copy it; otherwise use PRODUCT)
		String retrievalType = (String) modelHashtable.get("RetrievalType");
		// "RetrievalType" takes precedence over "RETRIEVAL_TYPE". Whichever is found is stored
		// under "RetrievalType", and PRODUCT is the fallback when neither is set.
		if (retrievalType == null){
			retrievalType = (String) modelHashtable.get("RETRIEVAL_TYPE");
			if (retrievalType == null){
				logger.debug("Using default RetrievalType [PRODUCT]");
				retrievalType = "PRODUCT";
			}
		}

		ddParamsHashTable.put("RetrievalType", retrievalType);

		// Scan parameters in hashtable and set them to those values
		// -------------------------------------------------------------------------------------------
		// Get Product Type from request. This value can be "SCIENCE" or "TELEMETRY"
		String productType = (String)modelHashtable.get("ProductType");

		// If productType has not been specified, use SCIENCE as default
		if (productType == null) {
			logger.debug("Using default productType [SCIENCE]");
			productType = "SCIENCE";
		}

		// The value is stored as received, while the branch below compares it case-insensitively.
		// For example, "telemetry" is kept in lower case yet still takes the TELEMETRY branch.
		ddParamsHashTable.put("ProductType", productType);
		
		
		// Special case for TELEMETRY: conversion is different for TELEMETRY and SCIENCE products
		if (productType.equalsIgnoreCase("TELEMETRY")) {

			// The fill methods write into ddParamsHashTable in place, so their return value is not
			// needed here.
			fillTelemetryDDParams(modelHashtable, ddParamsHashTable);

		} else if (productType.equalsIgnoreCase("SCIENCE")) {

			fillScienceDDParams(modelHashtable, ddParamsHashTable);

		} else {

			// Error, unknown value
			throw new Exception ("Invalid PRODUCT_TYPE in request parameters: " + productType);

		}	

		// If this logger is in DEBUG mode, print parameters
		if (logger.isDebugEnabled()) {

			Enumeration<String> keys = ddParamsHashTable.keys();
			logger.debug("=====================================================");
			logger.debug("HashTable to be returned:");
			while (keys.hasMoreElements()) {
				String key = keys.nextElement();
				Object value = ddParamsHashTable.get(key);
				logger.debug("[" + key + "]->[" + value + "]");
			}
			logger.debug("=====================================================");
		}


		logger.debug("End of SoarRetrievalBeanFactory.convertHashTable()");

		return ddParamsHashTable;

	}


	/**
	 * In the case of TELEMETRY, copies these DD input parameters when present:
	 * 
	 * TELEMETRY_ITEM.TM_ITEM_OID, TM_ITEM_ID, TM_ITEM_VERSION,
	 * TELEMETRY_FILE.TELEMETRY_FILE_OID, TM_FILE_NAME, TM_FILE_PATH
	 *
	 * @param modelHashtable
	 * @param ddParamsHashTable 
	 * @return Hashtable<String,String> with the DD new conversions standard of TELEMETRY.
	 * @throws Exception 
	 */
	private Hashtable<String, String> fillTelemetryDDParams(Hashtable modelHashtable, Hashtable<String, String> ddParamsHashTable) throws Exception {

		logger.debug("Into SoarRetrievalBeanFactory.fillTelemetryDDParams()");
		
		// Keys are copied under exactly these names, including the table-qualified ones, so the
		// result attributes must use the same spelling.
		String[] tmParKeyList = {      "TELEMETRY_ITEM.TM_ITEM_OID",      "TM_ITEM_ID",      "TM_ITEM_VERSION",      "TELEMETRY_FILE.TELEMETRY_FILE_OID",      "TM_FILE_NAME",      "TM_FILE_PATH"     };

		ddParamsHashTable = fillDDParams(modelHashtable, ddParamsHashTable, tmParKeyList);

		return ddParamsHashTable;

	}

	/**
	 * In the case of SCIENCE, copies these DD input parameters when present:
	 * 
	 * DATA_ITEM.DATA_ITEM_OID, DATA_ITEM_ID, DATA_ITEM_VERSION,
	 * REPOSITORY_FILE.REPOSITORY_FILE_OID, REPOSITORY_FILE_NAME, REPOSITORY_FILE_PATH
	 * 
	 * @param modelHashtable
	 * @param ddParamsHashTable 
	 * @return Hashtable<String,String> with the DD new conversions standard of SCIENCE.
	 * @throws Exception 
	 */
	private Hashtable<String, String> fillScienceDDParams(Hashtable modelHashtable, Hashtable<String, String> ddParamsHashTable) throws Exception {

		logger.debug("Into SoarRetrievalBeanFactory.fillScienceDDParams()");

		String[] scienceParKeyList = {      "DATA_ITEM.DATA_ITEM_OID",      "DATA_ITEM_ID",      "DATA_ITEM_VERSION",      "REPOSITORY_FILE.REPOSITORY_FILE_OID",      "REPOSITORY_FILE_NAME",      "REPOSITORY_FILE_PATH"     };

		ddParamsHashTable = fillDDParams(modelHashtable, ddParamsHashTable, scienceParKeyList);

		return ddParamsHashTable;

	}

	/**
	 * Fill ddParamsHashTable with the parameters in parameterKeyList
	 * @param modelHashtable
	 * @param ddParamsHashTable
	 * @param parameterKeyList
	 * @return ddParamsHashTable with the non-null parameters copied
	 * @throws Exception 
	 */
	private Hashtable<String, String> fillDDParams(Hashtable modelHashtable, 
			Hashtable<String, String> ddParamsHashTable, 
			String[] parameterKeyList) throws Exception {

		for (String parameterKey : parameterKeyList) {

			// A value that is not a String throws ClassCastException. Absent keys are skipped, so
			// no null value is ever put into the Hashtable, which would reject it.
			String parameterValue = (String)modelHashtable.get(parameterKey);

			if (parameterValue != null) {

				ddParamsHashTable.put(parameterKey, parameterValue);

			}

		}

		return ddParamsHashTable;

	}


}
