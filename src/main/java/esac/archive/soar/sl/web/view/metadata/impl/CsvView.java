/*
 * Writes result items as CSV, one line per item. Every field is wrapped in double quotes, and
 * fields are separated by commas. While the first item is processed, writeCsvHeader is called for
 * each key in the same order and with the same filters as the values. This keeps each header cell
 * above its value, and the header is printed only when the output is not streamed or the page is
 * the first one. Keys can be entity items, which expand into the entity's exported attributes, or
 * attributes, which are kept only if ViewUtils says to export them. Function items and plain
 * strings are also handled.
 */
package esac.archive.soar.sl.web.view.metadata.impl;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.resultbean.IResultBean;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.FunctionItem;
import esac.archive.absi.modules.common.resultbean.PaginationRB;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class CsvView extends MetadataViewImpl {

    // Logger.
    private static Logger logger = Logger.getLogger(CsvView.class);

    private static final String CSV_SEPARATOR = ",";
    public static final String QUOTES = "\"";
    public static final String END_OF_LINE = "\n";

    /**
     * Constructor of the class.
     * 
     * @param inputPrintWriter
     * @param inputResultBean
     * @param inputOidKey
     * @param inputIdKey
     */
    public CsvView(PrintWriter inputPrintWriter, IResultBean inputResultBean, String inputOidKey, String inputIdKey) {
        super(inputPrintWriter, inputResultBean, inputOidKey, inputIdKey);
    }

    /**
     * Writes the results provided by a ResultBean into a CSV format.
     */
    @Override
    public final void write() throws Exception {
        logger.debug("Into CsvView.write()");

        // An empty result writes nothing, not even the header line.
        if (resultBean.size() == 0) {
            logger.warn("No results found. Returning empty CSV document.");
            return;
        }

        PaginationRB pagination = (PaginationRB) resultBean.getPaginationRB();
        int numberOfPage = pagination.getPage();

        List<IResultBeanItem> rbiList = resultBean.getResultBeanItems();
        // The header is built only while this counter is zero, that is, for the first item.
        int recordNumber = 0;

        for (int i = 0; i < rbiList.size(); i++) {
            ResultBeanItem resultBeanItem = (ResultBeanItem) rbiList.get(i);
            Map<Object, Object> attributes = resultBeanItem.getAttributes();

            StringBuffer recordLine = new StringBuffer();
            StringBuffer headerLine = new StringBuffer();
            for (Iterator it = attributes.keySet().iterator(); it.hasNext();) {
                Object attributeKey = it.next();

                // The header is built key by key inside the same loop as the values, so both
                // follow the map's iteration order.
                if ((streamedFormat == false || numberOfPage == 1) && recordNumber == 0) {
                    writeCsvHeader(headerLine, attributeKey, attributes);
                }

                // The value under an entity key is used as a ResultBeanItem. One quoted field is
                // written for each attribute that ViewUtils marks for export.
                if (attributeKey instanceof EntityItem) {
                    Object valueEntity = attributes.get(attributeKey);

                    /*
                     * Write the values of the exported attributes of the related entity
                     */
                    List<Attribute> attrToExport = ViewUtils.getEntityAttributesToExport(valueEntity, false);
                    // If the entity has no exported attributes, no comma is added, so it leaves no
                    // empty column.
                    if (recordLine.length() > 0 && attrToExport.size() > 0) {
                        recordLine.append(CSV_SEPARATOR);
                    }
                    for (int j = 0; j < attrToExport.size(); j++) {
                        recordLine.append(QUOTES);
                        recordLine.append(getValue(((ResultBeanItem) valueEntity).getAttributes(), attrToExport.get(j)));
                        recordLine.append(QUOTES);
                        // Commas go only between the entity's fields. For example, three
                        // attributes give "a","b","c".
                        if (j < attrToExport.size() - 1) {
                            recordLine.append(CSV_SEPARATOR);
                        }
                    }
                } else if (attributeKey instanceof Attribute || attributeKey instanceof FunctionItem) {

                    // Decide whether to output this attribute
                    if ((attributeKey instanceof Attribute) == false || ViewUtils.exportAttribute((Attribute) attributeKey)) {
                        // Every field adds at least its two quotes, so a non-empty buffer means a
                        // field is already there.
                        if (recordLine.length() > 0) {
                            recordLine.append(CSV_SEPARATOR);
                        }

                        String value = getValue(attributes, attributeKey);

                        recordLine.append(QUOTES);
                        recordLine.append(escapeCharactersForCsv(value));
                        recordLine.append(QUOTES);
                    }
                } else if (attributeKey instanceof String) {
                    if (recordLine.length() > 0) {
                        recordLine.append(CSV_SEPARATOR);
                    }

                    Object value = attributes.get(attributeKey);
                    // A null value under a String key is written as "-".
                    if (value == null) {
                        value = "-";
                    }
                    recordLine.append(QUOTES);
                    recordLine.append(escapeCharactersForCsv(value.toString()));
                    recordLine.append(QUOTES);
                }
            }

            // End of ResultBeanItem
            // Writes the header line
            if ((streamedFormat == false || numberOfPage == 1) && recordNumber == 0) {
                // The header is printed once, just before the first record's line.
                printWriter.print(headerLine);
                printWriter.print(END_OF_LINE);
            }

            // Writes the line with the attribute values
            printWriter.print(recordLine);
            printWriter.print(END_OF_LINE); // End of row

            recordNumber++;
        }

        logger.debug("End of CsvView.write()");
    }

    /**
     * Adds the header cells for one key to the shared header buffer. It uses the same filters and
     * comma rules as the value code in write(), so the counts match. Unlike write(), it throws
     * IllegalStateException for an unknown key type. Because it runs only while the first item is
     * processed, only that item's keys are checked this way.
     */
    private void writeCsvHeader(StringBuffer headerLine, Object attributeKey, Map<Object, Object> attributes) {
        String header = null;

        if (attributeKey instanceof EntityItem) {
            /*
             * Write the headers of the exported attributes of the related entity
             */
            Object valueEntity = attributes.get(attributeKey);
            List<Attribute> attrToExport = ViewUtils.getEntityAttributesToExport(valueEntity, false);

            if (headerLine.length() > 0 && attrToExport.isEmpty() == false) {
                headerLine.append(CSV_SEPARATOR);
            }
            for (int i = 0; i < attrToExport.size(); i++) {
                Attribute attribute = attrToExport.get(i);
                header = attribute.getCompleteName();
                headerLine.append(QUOTES);
                headerLine.append(escapeCharactersForCsv(header));
                headerLine.append(QUOTES);
                if (i < attrToExport.size() - 1) {
                    headerLine.append(CSV_SEPARATOR);
                }
            }
        } else if (attributeKey instanceof Attribute || attributeKey instanceof FunctionItem) {

            // Decide whether to output this attribute
            if ((attributeKey instanceof Attribute) == false || ViewUtils.exportAttribute((Attribute) attributeKey)) {
                // Function headers come from ViewUtils.formatCompleteFunctionName, while
                // attributes use their complete name.
                header = (attributeKey instanceof Attribute) ? ((Attribute) attributeKey).getCompleteName()
                        : ViewUtils.formatCompleteFunctionName((FunctionItem) attributeKey);

                if (headerLine.length() > 0) {
                    headerLine.append(CSV_SEPARATOR);
                }
                headerLine.append(QUOTES);
                headerLine.append(escapeCharactersForCsv(header));
                headerLine.append(QUOTES);
            }
        } else if (attributeKey instanceof String) {
            header = (String) attributeKey;
            if (headerLine.length() > 0) {
                headerLine.append(CSV_SEPARATOR);
            }
            headerLine.append(QUOTES);
            headerLine.append(escapeCharactersForCsv(header));
            headerLine.append(QUOTES);
        } else {
            throw new IllegalStateException("[writeCsvHeader] Unexpected class for attributeValue (" + attributeKey.getClass().getName()
                    + "). It should be either instanceof Attribute, EntityItem or FunctionItem");
        }
    }

    /**
     * Escape double quotes within a string.
     * 
     * @param record
     * @return The String containing the escaped characters.
     */
    private String escapeCharactersForCsv(String record) {
        if (record == null) {
            return null;
        }
        // Doubling quotes keeps the field intact inside its surrounding quotes. For example, say
        // "hi" is written as "say ""hi""".
        return record.replace(QUOTES, QUOTES + QUOTES);
    }

}
