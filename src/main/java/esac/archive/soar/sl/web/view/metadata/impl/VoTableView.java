/*
 * Renders a result bean as a VOTable document on the shared writer. write() opens the document and
 * declares one FIELD per column of the first item, then writes one row per item, then closes the
 * document; in streamed mode the opening is skipped after page 1 and the closing until the page
 * that reaches the item count. getColumns flattens an item into {values map, key} pairs so that
 * nested entity attributes are read from their own map, and the same flattening drives both the
 * FIELD list and every row.
 */
package esac.archive.soar.sl.web.view.metadata.impl;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.interfaces.common.resultbean.IResultBean;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.common.querybean.FunctionItem;
import esac.archive.absi.modules.common.resultbean.PaginationRB;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Writes the results as a VOTable 1.3 document: one FIELD per column, one TABLEDATA row per item.
 * In streamed format the header is written only on page 1 and the closing tags only on the last
 * page.
 */
public class VoTableView extends MetadataViewImpl {

	private static Logger logger = Logger.getLogger(VoTableView.class);

	private static final String END_OF_LINE = "\n";

	/**
	 * Constructor of the class.
	 *
	 * @param inputPrintWriter
	 * @param inputResultBean
	 * @param inputOidKey
	 * @param inputIdKey
	 */
	public VoTableView(PrintWriter inputPrintWriter, IResultBean inputResultBean, String inputOidKey,
			String inputIdKey) {
		super(inputPrintWriter, inputResultBean, inputOidKey, inputIdKey);
	}

	/**
	 * Writes the results provided by a ResultBean into a VOTable.
	 */
	@Override
	public final void write() throws Exception {
		logger.debug("Into VoTableView.write()");

		// Pagination is only dereferenced in streamed mode, thanks to the short-circuit tests
		// below.
		PaginationRB pagination = (PaginationRB) resultBean.getPaginationRB();
		List<IResultBeanItem> items = resultBean.getResultBeanItems();

		// Example: streamed pages 1, 2 and 3 write this opening only on page 1; when not streamed,
		// every call writes a complete document.
		if (!streamedFormat || pagination.getPage() == 1) {
			printWriter.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + END_OF_LINE);
			printWriter.print("<VOTABLE version=\"1.3\" xmlns=\"http://www.ivoa.net/xml/VOTable/v1.3\">" + END_OF_LINE);
			printWriter.print("<RESOURCE type=\"results\">" + END_OF_LINE + "<TABLE>" + END_OF_LINE);
			// Fields come from the first item only; with no items the table has no FIELD elements
			// but still gets its DATA and TABLEDATA block.
			if (!items.isEmpty()) {
				for (Object[] column : getColumns(items.get(0))) {
					writeField(column[1]);
				}
			}
			printWriter.print("<DATA>" + END_OF_LINE + "<TABLEDATA>" + END_OF_LINE);
		}

		// Cells line up with the fields only while every item yields its columns in the same order
		// as the first one.
		for (IResultBeanItem item : items) {
			StringBuffer row = new StringBuffer("<TR>");
			for (Object[] column : getColumns(item)) {
				Map<?, ?> values = (Map<?, ?>) column[0];
				// A null value becomes an empty <TD/> and is never handed to the formatter.
				if (values.get(column[1]) == null) {
					row.append("<TD/>");
				} else {
					// Formatted text is escaped so that values containing & or < cannot break the
					// XML structure.
					row.append("<TD>").append(escapeCharactersForXml(getValue(values, column[1]))).append("</TD>");
				}
			}
			printWriter.print(row.append("</TR>").append(END_OF_LINE));
		}

		// Closes once the page's last element reaches the total, e.g. lastElement 50 with a count
		// of 50; any earlier streamed page leaves the table open for the next call.
		if (!streamedFormat || pagination.lastElement() >= pagination.getCountItems()) {
			printWriter.print("</TABLEDATA>" + END_OF_LINE + "</DATA>" + END_OF_LINE + "</TABLE>" + END_OF_LINE);
			printWriter.print("</RESOURCE>" + END_OF_LINE + "</VOTABLE>" + END_OF_LINE);
		}

		logger.debug("End of VoTableView.write()");
	}

	/**
	 * The columns of an item as pairs {values, key}: its exported attributes, its functions and the
	 * exported attributes of its related entities, in order.
	 */
	@SuppressWarnings("rawtypes")
	private List<Object[]> getColumns(IResultBeanItem item) {
		List<Object[]> columns = new ArrayList<Object[]>();
		Map attributes = item.getAttributes();
		// Column order follows the map's key iteration order, which therefore also sets the FIELD
		// order.
		for (Object key : attributes.keySet()) {
			if (key instanceof Attribute) {
				if (ViewUtils.exportAttribute((Attribute) key)) {
					columns.add(new Object[] { attributes, key });
				}
			} else if (key instanceof FunctionItem) {
				columns.add(new Object[] { attributes, key });
			} else if (key instanceof IEntity) {
				IResultBeanItem nestedItem = (IResultBeanItem) attributes.get(key);
				for (Attribute attribute : ViewUtils.getEntityAttributesToExport(nestedItem, false)) {
					columns.add(new Object[] { nestedItem.getAttributes(), attribute });
				}
			}
		}
		return columns;
	}

	private void writeField(Object key) {
		String name;
		LiteralType literalType;
		if (key instanceof FunctionItem) {
			name = ViewUtils.formatCompleteFunctionName((FunctionItem) key);
			literalType = ((FunctionItem) key).getFunction().getReturnType();
		} else {
			name = ((Attribute) key).getCompleteName();
			literalType = ((Attribute) key).getLiteralType();
		}
		String datatype;
		// INTEGER, LONG and DOUBLE map to VOTable numeric types; every other literal type, DATE
		// and STRING included, is declared as a variable-length char array.
		if (LiteralType.INTEGER.equals(literalType)) {
			datatype = "datatype=\"int\"";
		} else if (LiteralType.LONG.equals(literalType)) {
			datatype = "datatype=\"long\"";
		} else if (LiteralType.DOUBLE.equals(literalType)) {
			datatype = "datatype=\"double\"";
		} else {
			datatype = "datatype=\"char\" arraysize=\"*\"";
		}
		printWriter.print("<FIELD name=\"" + escapeCharactersForXml(name) + "\" " + datatype + "/>" + END_OF_LINE);
	}

	private String escapeCharactersForXml(String text) {
		// The ampersand is replaced first; done later, it would escape the ampersands of the
		// entities already inserted.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}
}
