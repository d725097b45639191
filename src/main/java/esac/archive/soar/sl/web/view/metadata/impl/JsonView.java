/*
 * Renders a paged result bean as JSON text on the inherited PrintWriter. write() opens an envelope
 * holding the total count and a data array, then builds each record in a StringBuffer: it first
 * merges related values into the item's attribute map, then serialises attribute, function and
 * nested-entity entries, then appends FITS NAXIS, HDU extension and CDF variable arrays. Entries
 * are joined by writeEndOfLine, so every writer must decide whether a comma belongs before or
 * after it. URL templates are filled from per-record maps that writeExtraURLValues fills while
 * attributes are written, so the URL fields can only be printed once all attributes are done. In
 * streamed format the envelope is opened only on page 1 and closed only when the last record of
 * the whole result has been written.
 */
package esac.archive.soar.sl.web.view.metadata.impl;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.EntityFunction;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.interfaces.common.resultbean.IResultBean;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.common.querybean.FunctionItem;
import esac.archive.absi.modules.common.resultbean.PaginationRB;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.soar.common.entitymodel.science.EInstrumentType;
import esac.archive.soar.common.entitymodel.science.EModification;
import esac.archive.soar.common.entitymodel.science.EParentScienceCdf;
import esac.archive.soar.common.model.transferobjects.science.BinaryExtColumnTO;
import esac.archive.soar.common.model.transferobjects.science.CdfVariableTO;
import esac.archive.soar.common.model.transferobjects.science.HduExtensionTO;
import esac.archive.soar.common.model.transferobjects.science.ModificationTO;
import esac.archive.soar.common.model.transferobjects.science.NAxisTO;
import esac.archive.soar.common.model.transferobjects.science.ScienceCdfItemTO;
import esac.archive.soar.common.model.transferobjects.science.ScienceFitsItemTO;
import esac.archive.soar.common.model.transferobjects.science.WcsAttitudeTO;
import esac.archive.soar.sl.web.util.ServerUtils;
import esac.archive.soar.sl.web.view.metadata.formatter.SoarAttributeValueFormatter;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Depends on state it inherits and does not declare here: printWriter, resultBean, oidKey,
 * streamedFormat, the showRetrieve/showPostcard/showDetails flags, and the URL templates with
 * their pattern name lists.
 */
public class JsonView extends MetadataViewImpl {

	private static Logger logger = Logger.getLogger(JsonView.class);

	/**
	 * These are the JSON keys for arrays appended after a record's own fields. Each array is
	 * written only when it has at least one element.
	 */
	private static final String EXTENSIONS = "extensions";
	private static final String PRIMARY_NAXIS = "primary-naxis";
	private static final String VARIABLES = "variables";

	/**
	 * Turns raw attribute and function values into the strings that are written unescaped into the
	 * output.
	 */
	private SoarAttributeValueFormatter soarViewFormatter =
		new SoarAttributeValueFormatter();

	/**
	 * Constructor
	 * @param inputPrintWriter
	 * @param inputResultBean
	 * @param inputOidKey
	 * @param inputIdKey
	 */
	public JsonView(final PrintWriter inputPrintWriter,
		   final IResultBean inputResultBean, final String inputOidKey, final String inputIdKey) {
			// The inherited fields must be set up before write() is called, because write() reads
			// them directly.
			super(inputPrintWriter, inputResultBean, inputOidKey, inputIdKey);
		}

	/** Method that writes Json data */
	public final void write() throws Exception {

		// The full bean is dumped only when debug logging is on, and the dump casts the bean to
		// ResultBean.
		if (logger.isDebugEnabled()) {
			logger.debug("Writing Json data...");
			ServerUtils.printResultBean((ResultBean)resultBean);
		}

		// Pagination drives the streamed framing. For example, if countItems is 25 and
		// lastElement() returns 20, the closing brackets are held back and this page's last record
		// ends with a comma, so the next page can continue the same array.
		PaginationRB pagination = (PaginationRB)resultBean.getPaginationRB();
		int numberOfPage = pagination.getPage();
		int numberOfRecords = pagination.getCountItems();
		int lastRecord = pagination.lastElement();

		// The bare empty document is used only when the page has no items and the overall count is
		// also zero. A page with no items but a non-zero count goes through the normal framing
		// instead.
		if (resultBean.size() == 0 && numberOfRecords == 0) {
			logger.warn("No results found. Returning empty Json document.");
			printWriter.print(generateEmptyJson());
			return;
		}

		// In non-streamed mode every call writes a complete document. In streamed mode only the
		// first page writes the opening brace, the total and the start of the data array.
		if ((!streamedFormat) || (numberOfPage == 1)) {
			printWriter.print("{");
			printWriter.print("\"total\":" + pagination.getCountItems() + ",");
			printWriter.print("\"data\":[");
		}

		// Getting list of items in BeanResult
		List<IResultBeanItem> resultBeanItemList =
			resultBean.getResultBeanItems();

		//  Iterating over ResultBean items
		for (int i = 0; i < resultBeanItemList.size(); i++) {

			// Initializing hashtables for extra patterns of URL's
			Map<String, Object> postcardPatternValues = new Hashtable<String, Object>();
			// These maps are rebuilt for each record and map an attribute's complete name to its
			// formatted value for URL substitution. A Hashtable rejects null keys and values, so
			// putting a null formatted value into one of them throws NullPointerException.
			Map<String, Object> detailsPatternValues = new Hashtable<String, Object>();
			Map<String, Object> retrievePatternValues = new Hashtable<String, Object>();

			// Every item must be a ResultBeanItem; any other item type fails here with
			// ClassCastException.
			ResultBeanItem resultBeanItem = (ResultBeanItem)resultBeanItemList.get(i);
			// Record fields are collected in this buffer, while the opening brace goes straight to
			// the writer. The buffer is printed only after the trailing arrays have been appended.
			StringBuffer recordLine = new StringBuffer();
			printWriter.print("{\n");

			// Setting related attributes
			setRelatedAttributes(resultBeanItem);

			// Getting all the attributes of the item
			Map attributeMap = resultBeanItem.getAttributes();
			//	Iterating over item attributes
			Iterator it = attributeMap.entrySet().iterator();

			// A comma follows an entry only while the outer iterator has more entries, so the last
			// entry is left bare. The array and URL writers that run afterwards each put their own
			// comma in front.
			while(it.hasNext()) {
				Map.Entry<?,?> entry = (Map.Entry<?,?>)it.next();
				Object attributeKey = entry.getKey();
				Object attributeValue = entry.getValue();

				if (attributeKey instanceof Attribute) {
					Attribute att = (Attribute)attributeKey;
					// The formatted string is returned so that the same text can also be used to
					// fill URL patterns.
					String value = writeAttributeEntry(recordLine, att, attributeValue);
					// Is this the last element?
					if (it.hasNext()) {
						writeEndOfLine(recordLine);
					}
					// This call must run for every attribute before printExtraFields, or the URL
					// templates would be filled from incomplete maps.
					writeExtraURLValues(postcardPatternValues, detailsPatternValues,
						retrievePatternValues, att, value);

				} else if (attributeKey instanceof FunctionItem) {
					FunctionItem functionItem = (FunctionItem) attributeKey;
					// This looks up the same value that the map entry already holds for this
					// function key.
					Object functionValue = attributeMap.get(functionItem);
					EntityFunction entityFunction =	(EntityFunction) functionItem.getFunction();
					String value =
						soarViewFormatter.applyFunctionSpecificFormat(entityFunction, functionValue);

					// Setting Return Literal Type to String for any function
					LiteralType literalType = LiteralType.STRING;

					// The function's literal type is forced to STRING, so function values are
					// always written quoted.
					writeFunctionName(recordLine, entityFunction);
					writeFunctionValue(recordLine, literalType, value);

					if (it.hasNext()){
					   writeEndOfLine(recordLine);
					}

				} else if (attributeKey instanceof IEntity) {

					IEntity entity = (IEntity)attributeKey;
					// An entity key maps to a nested ResultBeanItem. Its attributes are flattened
					// into the same JSON object instead of being nested under their own key.
					ResultBeanItem rbi = (ResultBeanItem)attributeMap.get(entity);
					Map entityAttributesMap = rbi.getAttributes();
					//	Iterating over entity attributes
					Iterator entityAttributesMapIterator =
						entityAttributesMap.keySet().iterator();
					while(entityAttributesMapIterator.hasNext()) {
						Object entityAttributeKey = entityAttributesMapIterator.next();
						// Getting entity attribute value
						Object entityAttributeValue = entityAttributesMap.get(entityAttributeKey);
						// Is this a standard attribute?
						if (entityAttributeKey instanceof Attribute) {
							Attribute entityAtt = (Attribute)entityAttributeKey;
							String value = writeAttributeEntry(recordLine, entityAtt, entityAttributeValue);
							// Is this the last element?
							if (entityAttributesMapIterator.hasNext() || it.hasNext()) {
								// A comma is written if more nested attributes remain or if more
								// outer entries follow, so the flattened block is separated
								// correctly from whatever comes after it.
								writeEndOfLine(recordLine);
							}
							writeExtraURLValues(postcardPatternValues, detailsPatternValues, retrievePatternValues, entityAtt, value);
						} else {
							// Nested keys must be Attributes. Throwing here stops write() partway
							// through, and whatever was already printed to the writer stays
							// written.
							throw new IllegalArgumentException("Unknown class for attributeValue [" + entityAttributeKey.getClass() + "]. It should be an instanceof Attribute.");
						}
					}

				} else {
					// Top-level keys must be an Attribute, a FunctionItem or an IEntity; any other
					// key aborts writing in the same way.
					throw new IllegalArgumentException("Unknown class for attributeValue [" + attributeKey.getClass() + "]. It should be either instanceof Attribute, IEntity or FunctionItem");
				}
			}

			//Adding NAXIS for FITS records
			writeJsonArray(getNaxisArrays(resultBeanItem), recordLine, PRIMARY_NAXIS);
			//Adding Extensions for FITS records
			writeJsonExtensionsArray(resultBeanItem, recordLine, EXTENSIONS);
			//Adding CDF Variables for CDFs
			writeJsonArray(getCdfVariablesArray(resultBeanItem), recordLine, VARIABLES);

			// The record is printed only now so that the NAXIS, extensions and variables arrays
			// land inside the same object, before the URL fields.
			printWriter.print(recordLine);

			// Printing URLs
			printExtraFields(postcardPatternValues, detailsPatternValues, retrievePatternValues);

			// Finishing record: in streamed format a page's last record takes a comma when more
			// records follow on the next page.
			if (i != (resultBeanItemList.size() - 1) || (streamedFormat && lastRecord < numberOfRecords)) {
				// Every record except the page's last gets a trailing comma. In streamed mode the
				// last one also gets a comma when lastRecord < numberOfRecords, meaning later
				// pages will follow.
				printWriter.print("},\n");
			} else {
				printWriter.print("}\n");
			}
		}

		// The data array and the envelope are closed in non-streamed mode, or in streamed mode
		// once the page reaches or passes the total count.
		if ((!streamedFormat) || (lastRecord >= numberOfRecords)) {
			printWriter.print("]");
			printWriter.print("}");
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Finished Writing Json data");
		}

	}

	/**
	 * Writes output only for FITS items that have a non-empty HDU extension list, and starts with
	 * a comma because it follows the record's last field.
	 */
	private void writeJsonExtensionsArray(ResultBeanItem resultBeanItem,
	    StringBuffer recordLine, String name) throws Exception {
	 	// Is it science fits item TO?
		if (resultBeanItem instanceof ScienceFitsItemTO) {

			ScienceFitsItemTO fitsItem = (ScienceFitsItemTO)resultBeanItem;
			List<HduExtensionTO> hduList = fitsItem.getHduExtensions();
			if (hduList != null && !hduList.isEmpty()) {
				writeEndOfLine(recordLine);

				recordLine.append("\"" + EXTENSIONS + "\":" + "[" + "\n");
				for (int idx = 0; idx < hduList.size(); idx++) {
		  		recordLine.append("{");

					// Each HDU object contains its attributes, then optional "naxis" and "columns"
					// arrays. writeJsonArray adds the comma in front of each array.
					HduExtensionTO hduTO = (HduExtensionTO)hduList.get(idx);
					// Printing HDU Extension attributes
					Map map = hduTO.getAttributes();
					//	Iterating over item attributes
					Iterator it = map.entrySet().iterator();

					while(it.hasNext()) {
						Map.Entry<?,?> entry = (Map.Entry<?,?>)it.next();
						Object attributeKey = entry.getKey();
						Object attributeValue = entry.getValue();
						// Keys that are not Attributes are skipped without any output.
						if (attributeKey instanceof Attribute) {
							Attribute att = (Attribute)attributeKey;
							writeAttributeEntry(recordLine, att, attributeValue);
							if (it.hasNext()) {
								writeEndOfLine(recordLine);
							}
						}
					}

					List<Map> naxisAttributeMapList = new ArrayList<Map>();
					List<NAxisTO> nAxisList = hduTO.getNAxisList();

					if (nAxisList != null && !nAxisList.isEmpty()) {
						for (NAxisTO nAxisTO : nAxisList) {
							// Each attribute set is copied into a new HashMap. Iteration order of
							// a HashMap is unspecified, so field order inside the array elements
							// can vary.
							Map attributes = new HashMap();
							attributes.putAll(nAxisTO.getAttributes());
							naxisAttributeMapList.add(attributes);
						}
		   		writeJsonArray(naxisAttributeMapList, recordLine, "naxis");
		  	}

					List<Map> binaryTableColumnAttributeMapList = new ArrayList<Map>();
					List<BinaryExtColumnTO> binaryColumnList = hduTO.getBinaryExtensionColumns();
					if (binaryColumnList != null && !binaryColumnList.isEmpty()) {
						for (BinaryExtColumnTO binaryColumn : binaryColumnList) {
							Map attributes = new HashMap();
							attributes.putAll(binaryColumn.getAttributes());
							binaryTableColumnAttributeMapList.add(attributes);
						}
			  	writeJsonArray(binaryTableColumnAttributeMapList, recordLine,
			  		"columns");

					}

					recordLine.append("}");
					// A comma separates HDU objects; none is written after the last one.
					if ((idx != hduList.size() - 1)) {
	 					writeEndOfLine(recordLine);
					}

				}
				recordLine.append("]");
			}
		}

	}

	/**
	 * An empty list writes nothing at all, not even the key. Otherwise it appends a comma, then
	 * "name":[ followed by one object per map, separated by commas. Only Attribute keys inside
	 * each map are written.
	 */
	private void writeJsonArray(List<Map> array,
		StringBuffer recordLine, String dataName) throws Exception {

		if (!array.isEmpty()) {
			writeEndOfLine(recordLine);

			recordLine.append("\"" + dataName + "\"" + ":" + "[" + "\n");
			for (int idx = 0; idx < array.size(); idx++) {
   			recordLine.append("{");

				Map map = array.get(idx);
				//	Iterating over item attributes
				Iterator it = map.entrySet().iterator();

				while(it.hasNext()) {
					Map.Entry<?,?> entry = (Map.Entry<?,?>)it.next();
					Object attributeKey = entry.getKey();
					Object attributeValue = entry.getValue();
					if (attributeKey instanceof Attribute) {
						Attribute att = (Attribute)attributeKey;
						writeAttributeEntry(recordLine, att, attributeValue);
						if (it.hasNext()) {
							writeEndOfLine(recordLine);
						}
					}
				}

				recordLine.append("}");
				if ((idx != array.size() - 1)) {
	 				writeEndOfLine(recordLine);
				}
			}
			recordLine.append("]");
		}
	}

	/**
	 * Returns an empty list for non-FITS items or when there are no NAXIS entries, which
	 * writeJsonArray then omits entirely.
	 */
	private List<Map> getNaxisArrays(ResultBeanItem resultBeanItem) {
		List<Map> naxisAttributeMapList = new ArrayList<Map>();
	 	// Is it science fits item TO?
		if (resultBeanItem instanceof ScienceFitsItemTO) {

			ScienceFitsItemTO fitsItem = (ScienceFitsItemTO)resultBeanItem;
			List<NAxisTO> naxisList = fitsItem.getNAxisList();
			if (naxisList != null && !naxisList.isEmpty()) {
				for (NAxisTO nAxisTO : naxisList) {
					Map attributes = new HashMap();
					attributes.putAll(nAxisTO.getAttributes());
					naxisAttributeMapList.add(attributes);
				}
			}
		}

		return naxisAttributeMapList;
	}

	/**
	 * Returns an empty list for non-CDF items or when there are no variables, so no "variables"
	 * key is written in those cases.
	 */
	private List<Map> getCdfVariablesArray(ResultBeanItem resultBeanItem) {
		List<Map> cdfVariableAttributeMapList = new ArrayList<Map>();
	 	// Is it science cdf item TO?
		if (resultBeanItem instanceof ScienceCdfItemTO) {

			ScienceCdfItemTO cdfItem = (ScienceCdfItemTO)resultBeanItem;
			List<CdfVariableTO> cdfVariableList = cdfItem.getCdfVariables();
			if (cdfVariableList != null && !cdfVariableList.isEmpty()) {
				for (CdfVariableTO cdfVariableTO : cdfVariableList) {
					Map attributes = new HashMap();
					attributes.putAll(cdfVariableTO.getAttributes());
					cdfVariableAttributeMapList.add(attributes);
				}
			}
		}

		return cdfVariableAttributeMapList;
	}

	/**
	 * Changes the item's own attribute map before write() iterates it, so the added values are
	 * serialised as ordinary attributes. From each list only the first element is used: instrument
	 * type, parent, modification, and WCS attitude.
	 */
	private void setRelatedAttributes(ResultBeanItem resultBeanItem) {
		Map attributes = resultBeanItem.getAttributes();
	 	// Is it science cdf item TO?
		if (resultBeanItem instanceof ScienceCdfItemTO) {

			ScienceCdfItemTO cdfItem = (ScienceCdfItemTO)resultBeanItem;
			List<String> instrumentTypes = cdfItem.getInstrumentTypes();
			if (instrumentTypes != null && !instrumentTypes.isEmpty()) {
				attributes.put(EInstrumentType.getInstance().INSTRUMENT_TYPE,
					instrumentTypes.get(0));
			}

			List<String> parents = cdfItem.getParents();
			if (parents != null && !parents.isEmpty()) {
				attributes.put(EParentScienceCdf.getInstance().PARENT_ID,
					parents.get(0));
			}

		  List<ModificationTO> modifications = cdfItem.getModifications();
		  if (modifications != null && !modifications.isEmpty()) {
		  	ModificationTO modificationTO = modifications.get(0);
		  	attributes.put(EModification.getInstance().MODIFICATION_DATE,
		  		modificationTO.getModificationDate());
		  	attributes.put(EModification.getInstance().PERSON_RESPONSIBLE,
		  		modificationTO.getPersonResponsible());
		  	attributes.put(EModification.getInstance().SUMMARY,
		  		modificationTO.getSummary());
		  }
		}

		// Is it science fits item TO?
		if (resultBeanItem instanceof ScienceFitsItemTO) {

			ScienceFitsItemTO fitsItem = (ScienceFitsItemTO)resultBeanItem;

			List<String> parents = fitsItem.getParents();
			if (parents != null && !parents.isEmpty()) {
				attributes.put(EParentScienceCdf.getInstance().PARENT_ID,
					parents.get(0));
			}

			List<WcsAttitudeTO> wcsAttitudes = fitsItem.getWcsAttitudes();
		  if (wcsAttitudes != null && !wcsAttitudes.isEmpty()) {
		  	WcsAttitudeTO wcsAttitudeTO = wcsAttitudes.get(0);
		  	// All attributes of the first WCS attitude are merged into the item's map, replacing
		  	// any existing entries with equal keys.
		  	attributes.putAll(wcsAttitudeTO.getAttributes());
		  }

		}

	}

	/**
	 * Each enabled URL field starts with a comma and a newline, so it follows the record's last
	 * written field. The order is dataAccessReference, quickLook, then navigationLink, each a
	 * template filled from that record's pattern values.
	 */
	private void printExtraFields(final Map<String, Object> postcardPatternValues,
		final Map<String, Object> detailsPatternValues,
		final Map<String, Object> retrievePatternValues) {

		if (showRetrieve) {
			StringBuffer showRetrieveLine = new StringBuffer();
			writeEndOfLine(showRetrieveLine);
			showRetrieveLine.append("     ");
			showRetrieveLine.append("\"");
			showRetrieveLine.append("dataAccessReference");
			showRetrieveLine.append("\"");
			showRetrieveLine.append(":");
			showRetrieveLine.append("\"");
			showRetrieveLine.append(ViewUtils.replace(retrieveURL,
			 	retrievePatterns, retrievePatternValues));
			showRetrieveLine.append("\"");
			printWriter.print(showRetrieveLine);
		}

		if (showPostcard) {
			StringBuffer showPostcardLine = new StringBuffer();
			writeEndOfLine(showPostcardLine);
	 		showPostcardLine.append("     ");
			showPostcardLine.append("\"");
			showPostcardLine.append("quickLook");
			showPostcardLine.append("\"");
			showPostcardLine.append(":");
			showPostcardLine.append("\"");
			showPostcardLine.append(ViewUtils.replace(postcardURL,
				postcardPatterns, postcardPatternValues));
			showPostcardLine.append("\"");
			printWriter.print(showPostcardLine);
		}

		if (showDetails) {
 			StringBuffer showDetailsLine = new StringBuffer();
			writeEndOfLine(showDetailsLine);
 	 		showDetailsLine.append("     ");
 			showDetailsLine.append("\"");
 			showDetailsLine.append("navigationLink");
 			showDetailsLine.append("\"");
 			showDetailsLine.append(":");
 			showDetailsLine.append("\"");
 			showDetailsLine.append(ViewUtils.replace(detailsURL, detailsPatterns, detailsPatternValues));
 			showDetailsLine.append("\"");
 			printWriter.print(showDetailsLine);
		}
	}

	/**
	 * Method that writes one attribute block
	 * @param recordLine
	 * @param att
	 * @param attributeValue
	 * @throws Exception
	 */
	private String writeAttributeEntry(final StringBuffer recordLine, final Attribute att,
			final Object attributeValue) throws Exception {

		// Processing field value
		String value = soarViewFormatter.applyAttributeSpecificFormat(attributeValue, att);
		// Is this the oid field?
		if (att.getCompleteName().equals(oidKey)) {
			// When the attribute's complete name equals oidKey, an extra "identifier" entry is
			// written before the attribute itself, with its own trailing comma.
			writeIdentifier(recordLine, att, value);
		}

		writeAttributeName(recordLine, att);
		writeAttributeValue(recordLine, att.getLiteralType(), value);

		return value;
	}

	/**
	 * The key is the entity name joined to the function name with "__", and then every dot becomes
	 * "__". For example, entity "a.b" with function "count" gives "a__b__count".
	 */
	private void writeFunctionName(final StringBuffer recordLine,
			final EntityFunction entityFunction) {

		String entityName = entityFunction.getEntity().getEntityName();
		String functionName = entityFunction.getFunctionName();
		String functionCompleteName = entityName + "__" + functionName;

		recordLine.append("     ");
		recordLine.append("\"");
		recordLine.append(escapeCharactersForJson(functionCompleteName));
		recordLine.append("\"");
		recordLine.append(":");

	}

	/**
	 * This method formats function value given the literal type
	 * @param recordLine
	 * @param functionLiteralType
	 * @param value
	 */
	private void writeFunctionValue(final StringBuffer recordLine,
			final LiteralType functionLiteralType,
			final String value) {

		// Quotes are added for STRING, DATE and BOOLEAN types, and also when the value is the text
		// "null". Function output therefore writes "null" as a string, never as JSON null.
		if (functionLiteralType.equals(LiteralType.STRING) ||
				functionLiteralType.equals(LiteralType.DATE) ||
				functionLiteralType.equals(LiteralType.BOOLEAN) ||
				value.equals("null")) {
			recordLine.append("\"");
		}

		recordLine.append(value);

		if (functionLiteralType.equals(LiteralType.STRING) ||
				functionLiteralType.equals(LiteralType.DATE) ||
				functionLiteralType.equals(LiteralType.BOOLEAN) ||
				value.equals("null")) {
			recordLine.append("\"");
		}
	}

	/**
	 * Acts as the entry separator, so callers append it only when another entry is certain to
	 * follow.
	 */
	private void writeEndOfLine(final StringBuffer recordLine) {
		recordLine.append(",");
		recordLine.append("\n");
	}

	/**
	 * This methods writes extra values for URL attributes
	 * @param postcardURLValues
	 * @param detailsURLValues
	 * @param retrieveURLValues
	 * @param att
	 * @param formattedValue
	 */
	private void writeExtraURLValues(
			final Map<String, Object> postcardURLValues,
			final Map<String, Object> detailsURLValues,
			final Map<String, Object> retrieveURLValues,
			final Attribute att,
			final String formattedValue) {

		// Stores the formatted value under the attribute's complete name, but only when that URL
		// kind is enabled and the name appears in its pattern list.
		if (showRetrieve && retrievePatterns.contains(att.getCompleteName())) {
			retrieveURLValues.put(att.getCompleteName(), formattedValue);
		}
		if (showPostcard && postcardPatterns.contains(att.getCompleteName())) {
			postcardURLValues.put(att.getCompleteName(), formattedValue);
		}
		if (showDetails && detailsPatterns.contains(att.getCompleteName())) {
			detailsURLValues.put(att.getCompleteName(), formattedValue);
		}


	}

	/**
	 * This method writes the formatted value of an attribute given its literal type
	 * @param recordLine
	 * @param attrLiteralType
	 * @param formattedValue
	 */
	private void writeAttributeValue(final StringBuffer recordLine,
			final LiteralType attrLiteralType, final String formattedValue) {

		// Numeric and other types are written bare. Unlike writeFunctionValue, a formatted "null"
		// for such a type is not quoted, so JSON reads it as null.
		if (attrLiteralType.equals(LiteralType.STRING) ||
				attrLiteralType.equals(LiteralType.DATE) ||
				attrLiteralType.equals(LiteralType.BOOLEAN)) {
			recordLine.append("\"");
		}
		recordLine.append(formattedValue);
		if (attrLiteralType.equals(LiteralType.STRING) ||
				attrLiteralType.equals(LiteralType.DATE) ||
				attrLiteralType.equals(LiteralType.BOOLEAN)) {
			recordLine.append("\"");
		}

	}

	private void writeAttributeName(final StringBuffer recordLine, final Attribute att) {

		recordLine.append("     ");
		recordLine.append("\"");
		recordLine.append(escapeCharactersForJson(att.getCompleteName()));
		recordLine.append("\"");
		recordLine.append(":");
	}

	private void writeIdentifier(final StringBuffer recordLine,
			final Attribute att, final String formattedValue) {

		recordLine.append("     ");
		recordLine.append("\"");
		recordLine.append("identifier");
		recordLine.append("\"");
		recordLine.append(":");
		LiteralType attrLiteralType = att.getLiteralType();
		// Only STRING and DATE values are quoted here. A BOOLEAN oid is therefore written bare,
		// while writeAttributeValue would quote it.
		if (attrLiteralType.equals(LiteralType.STRING) ||
				attrLiteralType.equals(LiteralType.DATE)) {
			recordLine.append("\"");
		}
		recordLine.append(formattedValue);
		if (attrLiteralType.equals(LiteralType.STRING) ||
				attrLiteralType.equals(LiteralType.DATE)) {
			recordLine.append("\"");
		}

		writeEndOfLine(recordLine);
	}

	/**
	 * Replaces dots with double underscores in a field name
	 * @param record
	 */
	private String escapeCharactersForJson(String record) {

		// Returns null for null input. Otherwise it replaces every dot, so "obs.id" becomes
		// "obs__id".
		if (record == null) {
			return null;
		}
		return record.replace(".", "__");
	}

	/**
	 * Method that creates a empty Json Document
	 * @return
	 */
	public static String generateEmptyJson() {

  	// Always produces {"total":0,"data":[]}, whatever the paging or streaming state is.
  	logger.debug("Into JsonView.generateEmptyJson()");

		int totalNumberOfResults = 0;
  	StringBuffer emptyJson = new StringBuffer();

  	emptyJson.append("{");
  	emptyJson.append("\"");emptyJson.append("total");emptyJson.append("\"");
  	emptyJson.append(":");
  	emptyJson.append(totalNumberOfResults);
  	emptyJson.append(",");
  	emptyJson.append("\"");emptyJson.append("data");emptyJson.append("\"");
  	emptyJson.append(":");
  	emptyJson.append("[");
  	emptyJson.append("]");
  	emptyJson.append("}");

		return emptyJson.toString();
	}

	/**
	 * Method that converts an array of bytes to an hexadecimal string
	 * @param b
	 * @return
	 */
	public static String byteArrayToHexString(byte[] b) {

		// Each byte is masked to the range 0..255 and padded to two hex digits, and the whole
		// result is uppercased. For example, byte -1 becomes 255, written "FF", and byte 10
		// becomes "a", padded to "0A".
		StringBuffer sb = new StringBuffer(b.length * 2);
		for (int i = 0; i < b.length; i++) {
		  int v = b[i] & 0xff;
		  if (v < 16) {
		  	sb.append('0');
		  }
		  sb.append(Integer.toHexString(v));
	  }
	  return sb.toString().toUpperCase();
	}
}
