/*
 * Writes result items as a fixed-width text table, with one line per item. Each column is
 * right-aligned to at least 40 characters, and columns are separated by a pipe and a tab. A header
 * line is built while the first item is processed, and it is printed only when the output is not
 * streamed or the page is the first one. Later streamed pages therefore continue the table without
 * repeating it. Plain attributes, the attributes of a nested entity (which are flattened into the
 * same row) and function results all become columns. A key of any other type stops the write with
 * an exception.
 */
package esac.archive.soar.sl.web.view.metadata.impl;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.EntityFunction;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.resultbean.IResultBean;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.common.querybean.FunctionItem;
import esac.archive.absi.modules.common.resultbean.PaginationRB;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class AsciiView extends MetadataViewImpl {

	// Logger.
	private static Logger logger = Logger.getLogger(AsciiView.class);

	private static final String ASCII_SEPARATOR = "|\t";
	public static final String QUOTES = "\"";
	public static final String END_OF_LINE = "\n";
	
	/**
	 * Used as the width in "%1$40s", which pads shorter text on the left. Longer text is not cut,
	 * so long values widen their column.
	 */
	public static final int MAX_HEADER_SIZE = 40;

	/**
	 * 
	 * @param inputPrintWriter
	 * @param inputResultBean
	 * @param inputOidKey
	 * @param inputIdKey
	 */
	public AsciiView(PrintWriter inputPrintWriter,
			IResultBean inputResultBean, String inputOidKey,
			String inputIdKey) {
		super(inputPrintWriter, inputResultBean, inputOidKey, inputIdKey);
	}	
	
	/**
	 * Writes the results provided by a ResultBean into an ASCII format.
	 */
	@Override
	public final void write() throws Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("Into AsciiView.write()");
		}
	
		// An empty result writes nothing at all, not even the header line.
		if (resultBean.size() == 0) {
			logger.warn("No results found. Returning empty ASCII document.");
			return;
		}
		PaginationRB pagination = (PaginationRB) resultBean.getPaginationRB();
		int numberOfPage = pagination.getPage();

		List<IResultBeanItem> rbiList = resultBean.getResultBeanItems();


		// Counts the records written in this call. The header is built only while this is zero,
		// that is, for the first item.
		int recordNumber = 0;

		for (int i = 0; i < rbiList.size(); i++) {
			ResultBeanItem resultBeanItem = (ResultBeanItem) rbiList.get(i);

			Map<String, Object> attributeMap = resultBeanItem.getAttributes();

			StringBuffer recordLine = new StringBuffer();
			StringBuffer headerLine = new StringBuffer();

			// Makes sure a separator comes before every column of a record except its first.
			boolean firstColumn = true;

			Iterator it = attributeMap.keySet().iterator();
			while (it.hasNext()) {

				Object attributeKey = it.next(); 
				Object attributeValue = attributeMap.get(attributeKey);

				String value = "";

				if (attributeKey instanceof Attribute) {
					Attribute att = (Attribute) attributeKey;
					if(isAsciiDisplayableAttribute(att)){

						if (firstColumn == false){

							recordLine.append(ASCII_SEPARATOR);						
						}

						// For example, a streamed page 2 gives false and builds no header, while a
						// non-streamed page 3 builds one.
						if ((streamedFormat == false || numberOfPage == 1) && recordNumber == 0) {

							String headerValue = escapeCharactersForAscii(att.getCompleteName());
							
							// For example, a 10-character name is written as 30 spaces followed by
							// the name.
							String formattedHeaderValue = String.format("%1$" + MAX_HEADER_SIZE 
									+ "s", headerValue);
							headerLine.append(formattedHeaderValue);
			
							// Whether a separator follows depends on whether any outer key
							// remains, not on whether the next key will become a displayed column.
							if (it.hasNext()) {
								headerLine.append(ASCII_SEPARATOR);
							}

						}

						// A null value is written as a padded empty field, so the columns after it
						// still line up with the header.
						if(attributeValue != null){        	
							value = attributeValue.toString();
						}
						recordLine.append(String.format("%1$" + MAX_HEADER_SIZE 
								+ "s", value));
						firstColumn = false;
						
					}
					

				} else if (attributeKey instanceof IEntity) {
					
					IEntity entity = (IEntity) attributeKey;
					// The value stored under an entity key is cast to a ResultBeanItem, and its
					// own attribute map supplies extra columns in the same row.
					ResultBeanItem rbi = (ResultBeanItem) attributeMap.get(entity);
					Map entityAttributesMap = rbi.getAttributes();
					Object entityAttributeKey;
					Iterator entityAttributesMapIterator =  entityAttributesMap.keySet().iterator();
					
					while (entityAttributesMapIterator.hasNext()) {

						entityAttributeKey = entityAttributesMapIterator.next();
						Object entityAttributeValue = entityAttributesMap.get(entityAttributeKey); 

						if (entityAttributeKey instanceof Attribute) {
							Attribute entityAtt = (Attribute) entityAttributeKey;
							if(isAsciiDisplayableAttribute(entityAtt)){

								if (firstColumn == false){

									recordLine.append(ASCII_SEPARATOR);						
								}

								if ((streamedFormat == false || numberOfPage == 1) && recordNumber == 0) {

									String headerValue = escapeCharactersForAscii(entityAtt.getCompleteName());
									
									String formattedHeaderValue = String.format("%1$" + MAX_HEADER_SIZE 
											+ "s", headerValue);
									headerLine.append(formattedHeaderValue);
					
									// A separator follows if more nested attributes remain or if
									// more outer keys remain after this entity.
									if (entityAttributesMapIterator.hasNext() || it.hasNext()) {
										headerLine.append(ASCII_SEPARATOR);
									}

									
									
								}

								// The value is reset here because the variable is shared across
								// loop passes. Without the reset, a null value would repeat the
								// previous column's text.
								value = "";
								if(entityAttributeValue != null){        	
									value = entityAttributeValue.toString();
								}
								recordLine.append(String.format("%1$" + MAX_HEADER_SIZE 
										+ "s", value));
								firstColumn = false;

							}
						}
					}

				} else if (attributeKey instanceof FunctionItem) {


				// Function
				FunctionItem functionItem = (FunctionItem) attributeKey;

				Object functionValue = attributeMap.get(functionItem);
				EntityFunction entityFunction = 
						(EntityFunction) functionItem.getFunction();

				String entityName = entityFunction.getEntity().getEntityName();
				String functionName = entityFunction.getFunctionName();

				// The function's column header has the form entity name, a dot, then function
				// name.
				String functionCompleteName = entityName + "."	+ functionName;

				if ((streamedFormat == false || numberOfPage == 1) && recordNumber == 0) {

					headerLine.append(escapeCharactersForAscii(functionCompleteName));

					if (it.hasNext()) {
						headerLine.append(ASCII_SEPARATOR);
					}
				}

				// The value starts as the empty string for each key, so a null function result
				// becomes an empty field.
				if(functionValue != null){        
					value = functionValue.toString();   
				}

				value = value.replace("\n", " ");
				value = value.replace("\"", "'");    			

				if (firstColumn == false) {
					recordLine.append(ASCII_SEPARATOR);
				}
				recordLine.append(value);
				firstColumn = false;

				} else {
					// Records already printed stay in the writer when this exception stops the
					// loop.
					throw new IllegalArgumentException("Unknown class for "
							+ "attributeKey ["
							+ attributeKey.getClass()
							+ "]. It should be either instanceof "
							+ "Attribute, FunctionItem or IEntity");			
				}     
			} 

			// End of ResultBeanItem
			// Prints the line with the attribute values
			if ((streamedFormat == false || numberOfPage == 1) 
					&& recordNumber == 0) {

				// The header is printed just before the first record's line.
				printWriter.print(headerLine);
				printWriter.print(END_OF_LINE); 
			}
			printWriter.print(recordLine);
			printWriter.print(END_OF_LINE); 

			recordNumber++;
		}

		logger.debug("End of AsciiView.write()");
	}
	
	
	/**
	 * Return true if atribute is Ascii displayable (not OID or ICON attr)
	 *  
	 * @param attribute
	 * @return
	 */
	private boolean isAsciiDisplayableAttribute(Attribute attribute) {
       
		if (attribute == null) {
			return false;
		}
    
		// Both exclusion tests are case-sensitive substring matches on the complete name.
		if (attribute.getCompleteName().contains("_OID")) {
			
			return false;
		}
	
		if (attribute.getCompleteName().contains("ICON")) {
			
			return false;
		}

		return true;
	
	}


	/**
	 * Escape double quotes within a string.
	 * 
	 * @param record
	 * @return The String containing the escaped characters.
	 */
	private String escapeCharactersForAscii(String record) {

		if (logger.isDebugEnabled()) {
			logger.debug("Into AsciiView.escapeCharactersForAscii()");
		}
		
		if (record == null) {
			return null;
		} 
		
		// Each double quote is doubled, so a"b becomes a""b. A null name is returned as null.
		return record.replace(QUOTES, QUOTES + QUOTES);	
	}


}
