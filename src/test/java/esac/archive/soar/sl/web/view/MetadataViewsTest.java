/*
 * Renders each metadata view (CSV, ASCII, JSON and VOTable) to a string from a two-row result
 * built in memory, then checks the output, including the escaping of quotes and XML characters and
 * the rules for streamed pages. The five-argument write fills the result bean and its pagination,
 * builds the view through a ViewMaker bound to a view constructor, sets the streamed flag and
 * calls write. The one-argument overload renders one unstreamed page with both rows.
 */
package esac.archive.soar.sl.web.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.interfaces.common.resultbean.IResultBean;
import esac.archive.absi.modules.common.resultbean.PaginationRB;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.soar.sl.web.view.metadata.impl.AsciiView;
import esac.archive.soar.sl.web.view.metadata.impl.CsvView;
import esac.archive.soar.sl.web.view.metadata.impl.JsonView;
import esac.archive.soar.sl.web.view.metadata.impl.MetadataViewImpl;
import esac.archive.soar.sl.web.view.metadata.impl.VoTableView;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jetty.util.ajax.JSON;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * Each metadata view on a small two-item result.
 */
public class MetadataViewsTest {

	/**
	 * Given to each view as its OID key; the views leave this column out of their output columns,
	 * and JSON uses its value as "identifier".
	 */
	private static final String OID = "DATA_ITEM.DATA_ITEM_OID";

	/**
	 * Has the shape of the view constructors, so CsvView::new and the others can be passed as
	 * makers.
	 */
	private interface ViewMaker {
		MetadataViewImpl make(PrintWriter printWriter, IResultBean resultBean, String oidKey, String idKey);
	}

	@SuppressWarnings("unchecked")
	private static String write(ViewMaker maker, boolean streamed, int page, int pageSize, int count)
			throws Exception {
		ResultBean resultBean = new ResultBean();
		// The first row's ID holds a double quote, a space and <, & and > to test each format's
		// escaping.
		for (String[] row : new String[][] { { "DI-1", "a\"b <&>" }, { "DI-2", "plain" } }) {
			ResultBeanItem item = new ResultBeanItem();
			item.getAttributes().put(new Attribute("DATA_ITEM", "DATA_ITEM_OID", LiteralType.STRING), row[0]);
			item.getAttributes().put(new Attribute("DATA_ITEM", "DATA_ITEM_ID", LiteralType.STRING), row[1]);
			// FILE_SIZE is typed INTEGER so VOTable declares it int and JSON writes it as a
			// number.
			item.getAttributes().put(new Attribute("DATA_ITEM", "FILE_SIZE", LiteralType.INTEGER), 10);
			resultBean.addItem(item);
		}
		// Arguments are page, page size and total count; the streamed views read them to tell the
		// first page from the last.
		resultBean.setPaginationRB(new PaginationRB(page, pageSize, count));
		StringWriter out = new StringWriter();
		MetadataViewImpl view = maker.make(new PrintWriter(out), resultBean, OID, "DATA_ITEM.DATA_ITEM_ID");
		view.setStreamedFormat(streamed);
		view.write();
		return out.toString();
	}

	private static String write(ViewMaker maker) throws Exception {
		// Page 1 with page size 0 and count 2: one unstreamed page holding both rows.
		return write(maker, false, 1, 0, 2);
	}

	@Test
	public void csvHasOneHeaderLineAndQuotedValues() throws Exception {
		String[] lines = write(CsvView::new).split("\n");
		// A header plus two rows, with no OID column.
		assertEquals(3, lines.length);
		assertEquals("\"DATA_ITEM.DATA_ITEM_ID\",\"DATA_ITEM.FILE_SIZE\"", lines[0]);
		// CSV turns the embedded double quote into a single quote and leaves <, & and > as they
		// are.
		assertEquals("\"a'b <&>\",\"10\"", lines[1]);
		assertEquals("\"plain\",\"10\"", lines[2]);
	}

	@Test
	public void asciiHasOneHeaderLineAndAlignedColumns() throws Exception {
		String[] lines = write(AsciiView::new).split("\n");
		assertEquals(3, lines.length);
		// Each cell is right-aligned in 40 characters, followed by a pipe and a tab.
		assertEquals(String.format("%40s|\t%40s", "DATA_ITEM.DATA_ITEM_ID", "DATA_ITEM.FILE_SIZE"), lines[0]);
		assertEquals(String.format("%40s|\t%40s", "a\"b <&>", "10"), lines[1]);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void jsonIsADocumentWithTotalAndIdentifiedRecords() throws Exception {
		Map<String, Object> document = (Map<String, Object>) JSON.parse(write(JsonView::new));
		// total comes from the pagination count, 2, and parses as Long.
		assertEquals(2L, document.get("total"));
		Object[] data = (Object[]) document.get("data");
		assertEquals(2, data.length);
		Map<String, Object> first = (Map<String, Object>) data[0];
		assertEquals("DI-1", first.get("identifier"));
		assertEquals("a'b <&>", first.get("DATA_ITEM__DATA_ITEM_ID"));
		assertEquals(10L, first.get("DATA_ITEM__FILE_SIZE"));
	}

	@Test
	public void voTableIsAWellFormedTableWithEscapedValues() throws Exception {
		// Parsing with a standard DOM parser proves the output is well-formed XML despite <, & and
		// > in a value.
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(write(VoTableView::new).getBytes(StandardCharsets.UTF_8)));
		assertEquals("1.3", document.getDocumentElement().getAttribute("version"));
		assertEquals(2, document.getElementsByTagName("FIELD").getLength());
		assertEquals("int", ((org.w3c.dom.Element) document.getElementsByTagName("FIELD").item(1))
				.getAttribute("datatype"));
		assertEquals(2, document.getElementsByTagName("TR").getLength());
		// The first cell reads back with the quote turned into an apostrophe and <&> intact, so
		// the markup characters were escaped.
		assertEquals("a'b <&>", document.getElementsByTagName("TD").item(0).getTextContent());
	}

	@Test
	public void streamedPagesHaveTheHeaderOnlyOnTheFirstAndTheClosingOnlyOnTheLast() throws Exception {
		// Page 2 of a count of 4 with size 2 is the last page: no header, only its two rows.
		assertEquals(2, write(CsvView::new, true, 2, 2, 4).split("\n").length);
		assertEquals(2, write(AsciiView::new, true, 2, 2, 4).split("\n").length);

		String json = write(JsonView::new, true, 2, 2, 4);
		// A later JSON page has no total; it opens with a record's brace and closes the array and
		// the object.
		assertFalse(json.contains("total"));
		assertTrue(json.startsWith("{\n") && json.endsWith("]}"));
		// Page 1 of 2 ends with "},\n", leaving the array open for the next page.
		assertTrue(write(JsonView::new, true, 1, 2, 4).endsWith("},\n"));

		String lastPage = write(VoTableView::new, true, 2, 2, 4);
		// The last VOTable page has no XML declaration or FIELD header, starts at its first row
		// and carries the closing tags.
		assertFalse(lastPage.contains("<?xml") || lastPage.contains("<FIELD"));
		assertTrue(lastPage.startsWith("<TR>") && lastPage.endsWith("</VOTABLE>\n"));
		String firstPage = write(VoTableView::new, true, 1, 2, 4);
		// The first page has the declaration and header but stops after its last row.
		assertTrue(firstPage.startsWith("<?xml") && firstPage.endsWith("</TR>\n"));
	}
}
