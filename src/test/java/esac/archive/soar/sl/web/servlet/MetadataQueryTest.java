/*
 * Sends ADQL queries to /metadata on the shared test server and checks each RETURN_TYPE: JSON,
 * CSV, ASCII and VOTABLE. It also covers pagination, joins, computed columns, the nested details
 * of FITS and CDF items, and error answers. Helpers do the repeated parsing: jsonData fetches a
 * JSON answer and returns its "data" array, record finds one row in it by "identifier", and
 * assertAttachment checks the download headers of the file formats. The expected counts rest on
 * the server's four sample data items, DI-0001 to DI-0004.
 */
package esac.archive.soar.sl.web.servlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import esac.archive.soar.sl.web.TestServer;
import esac.archive.soar.sl.web.TestServer.Answer;

import java.util.Map;

import org.eclipse.jetty.util.ajax.JSON;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Metadata queries through the running app, its handler, service, query manager and views.
 */
public class MetadataQueryTest {

	/**
	 * Every data item, unordered; tests append RETURN_TYPE and other parameters to it after '&'.
	 */
	private static final String ALL_ITEMS = "/metadata?RESOURCE_CLASS=DATA_ITEM&ADQLQUERY=SELECT * FROM DATA_ITEM";
	/**
	 * Joins each item to its repository file, so each row also carries REPOSITORY_FILE columns.
	 */
	private static final String JOIN = "/metadata?RESOURCE_CLASS=DATA_ITEM&ADQLQUERY=SELECT * FROM DATA_ITEM"
			+ " JOIN REPOSITORY_FILE ON DATA_ITEM.DATA_ITEM_OID = REPOSITORY_FILE.DATA_ITEM_OID";

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@SuppressWarnings("unchecked")
	private static Object[] jsonData(String query) throws Exception {
		// Appends RETURN_TYPE=JSON itself, so callers pass a query without a return type.
		Answer answer = TestServer.get(query + "&RETURN_TYPE=JSON");
		assertEquals(200, answer.status);
		assertTrue(answer.contentType.startsWith("application/json"));
		// Parses the body as a JSON object and returns only its "data" array of row maps, dropping
		// "total".
		return (Object[]) ((Map<String, Object>) JSON.parse(answer.text())).get("data");
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> record(Object[] data, String identifier) {
		// Linear scan over all rows; the row order of data is not assumed.
		for (Object record : data) {
			if (identifier.equals(((Map<String, Object>) record).get("identifier"))) {
				return (Map<String, Object>) record;
			}
		}
		// Throwing AssertionError makes an absent row a test failure, so callers that ignore the
		// return value use record as an existence check.
		throw new AssertionError("no record " + identifier);
	}

	private static void assertAttachment(Answer answer, String contentType, String extension) {
		assertEquals(200, answer.status);
		// The content type is checked by prefix so a charset suffix is allowed; passing it as the
		// message shows the actual value on failure.
		assertTrue(answer.contentType, answer.contentType.startsWith(contentType));
		// The file name must be SOAR-Results-, one or more digits and the given extension, e.g.
		// SOAR-Results-42.csv for "csv".
		assertTrue(answer.connection.getHeaderField("Content-disposition")
				.matches("attachment;filename=SOAR-Results-\\d+\\." + extension));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void jsonAnswersEveryRowWithItsIdentifier() throws Exception {
		Answer answer = TestServer.get(ALL_ITEMS + "&RETURN_TYPE=JSON");
		Map<String, Object> document = (Map<String, Object>) JSON.parse(answer.text());
		// The JSON parser yields whole numbers as Long, hence 4L; total is the number of matching
		// rows.
		assertEquals(4L, document.get("total"));
		Object[] data = (Object[]) document.get("data");
		assertEquals(4, data.length);
		// JSON keys are ENTITY__COLUMN, with a double underscore where CSV and ASCII headers use a
		// dot; dates are strings such as "2020-06-01 00:00:00.000".
		assertEquals("MAG", record(data, "DI-0002").get("DATA_ITEM__INSTRUMENT"));
		assertEquals("2020-06-01 00:00:00.000", record(data, "DI-0002").get("DATA_ITEM__BEGIN_DATE"));
	}

	@Test
	public void csvAnswersAHeaderAndOneLinePerRow() throws Exception {
		Answer answer = TestServer.get(ALL_ITEMS + "&RETURN_TYPE=CSV");
		assertAttachment(answer, "text/csv", "csv");
		String[] lines = answer.text().split("\n");
		// One header line plus one line per item: 1 + 4 = 5.
		assertEquals(5, lines.length);
		// Every header and value is double-quoted, and the header uses ENTITY.COLUMN names.
		assertTrue(lines[0].startsWith("\"DATA_ITEM.DATA_ITEM_ID\",\"DATA_ITEM.DATA_ITEM_VERSION\""));
		// lines[2] is the second row, so this relies on DI-0002 coming second from the unordered
		// query.
		assertTrue(lines[2].startsWith("\"solo_L2_mag-rtn-normal_20200601\",\"V02\",\"MAG\""));
	}

	@Test
	public void asciiAnswersAHeaderAndOneLinePerRow() throws Exception {
		Answer answer = TestServer.get(ALL_ITEMS + "&RETURN_TYPE=ASCII");
		assertAttachment(answer, "text/plain", "txt");
		String[] lines = answer.text().split("\n");
		assertEquals(5, lines.length);
		// ASCII columns are padded and separated by a pipe and a tab, hence the split on "\\|\t"
		// followed by trim.
		assertEquals("DATA_ITEM.DATA_ITEM_ID", lines[0].split("\\|\t")[0].trim());
		assertEquals("solo_L2_swa-pas-grnd-mom_20200715", lines[4].split("\\|\t")[0].trim());
	}

	@Test
	public void voTableAnswersOneRowPerItem() throws Exception {
		Answer answer = TestServer.get(ALL_ITEMS + "&RETURN_TYPE=VOTABLE");
		assertAttachment(answer, "application/x-votable+xml", "xml");
		String text = answer.text();
		// Splitting on "<TR>" gives one more piece than there are rows, so 5 pieces mean 4 rows.
		assertEquals(4, text.split("<TR>").length - 1);
		// Each column is declared by a FIELD element; string columns have datatype char with
		// arraysize "*".
		assertTrue(text.contains("<FIELD name=\"DATA_ITEM.INSTRUMENT\" datatype=\"char\" arraysize=\"*\"/>"));
		assertTrue(text.endsWith("</VOTABLE>\n"));
	}

	@Test
	public void pagesAreAnsweredApart() throws Exception {
		// ORDER BY goes inside the ADQLQUERY value, before the next '&'; with PAGE_SIZE=2, PAGE=2
		// holds the third and fourth OIDs, DI-0003 and DI-0004.
		Object[] page = jsonData(ALL_ITEMS + " ORDER BY DATA_ITEM_OID&PAGE=2&PAGE_SIZE=2");
		assertEquals(2, page.length);
		record(page, "DI-0003");
		record(page, "DI-0004");

		// With STREAMED_FORMAT=true a page after the first is sent without the header line, so
		// page 2 is just its two rows.
		String[] streamed = TestServer.get(ALL_ITEMS + "&RETURN_TYPE=CSV&PAGE=2&PAGE_SIZE=2&STREAMED_FORMAT=true")
				.text().split("\n");
		assertEquals(2, streamed.length);
		assertTrue(streamed[0].startsWith("\"solo_L1_eui-hrieuv174"));
	}

	@Test
	public void joinedColumnsComeAsTheirEntity() throws Exception {
		Map<String, Object> record = record(jsonData(JOIN), "DI-0004");
		// Joined columns keep their own entity prefix, REPOSITORY_FILE, not the DATA_ITEM resource
		// class; FILE_SIZE parses as Long.
		assertEquals("solo_L2_swa-pas-grnd-mom_20200715_V01.cdf", record.get("REPOSITORY_FILE__REPOSITORY_FILE_NAME"));
		assertEquals(23L, record.get("REPOSITORY_FILE__FILE_SIZE"));

		String header = TestServer.get(JOIN + "&RETURN_TYPE=CSV").text().split("\n")[0];
		// In CSV the joined columns come after the DATA_ITEM ones, in the order name, path, size.
		assertTrue(header.endsWith(
				",\"REPOSITORY_FILE.REPOSITORY_FILE_NAME\",\"REPOSITORY_FILE.REPOSITORY_FILE_PATH\",\"REPOSITORY_FILE.FILE_SIZE\""));

		String[] asciiHeader = TestServer.get(JOIN + "&RETURN_TYPE=ASCII").text().split("\n")[0].split("\\|\t");
		// The path column is second from the end, matching the CSV order.
		assertEquals("REPOSITORY_FILE.REPOSITORY_FILE_PATH", asciiHeader[asciiHeader.length - 2].trim());
	}

	@Test
	public void computedColumnsKeepTheirPlaceAndQuotes() throws Exception {
		// %22 is the URL encoding of a double quote, so the computed literal is say "hi"; it sits
		// between two real columns to check that the column order is kept.
		String query = "/metadata?RESOURCE_CLASS=DATA_ITEM&ADQLQUERY=SELECT DATA_ITEM_ID, 'say %22hi%22' AS Q,"
				+ " INSTRUMENT FROM DATA_ITEM WHERE DATA_ITEM_OID = 'DI-0002'";
		// CSV doubles each embedded double quote inside the quoted field.
		assertEquals("\"solo_L2_mag-rtn-normal_20200601\",\"say \"\"hi\"\"\",\"MAG\"",
				TestServer.get(query + "&RETURN_TYPE=CSV").text().split("\n")[1]);

		// ASCII instead writes the embedded double quotes as single quotes.
		String[] ascii = TestServer.get(query + "&RETURN_TYPE=ASCII").text().split("\n")[1].split("\\|\t");
		assertArrayEquals(new String[] { "solo_L2_mag-rtn-normal_20200601", "say 'hi'", "MAG" },
				new String[] { ascii[0].trim(), ascii[1].trim(), ascii[2].trim() });
	}

	@Test
	@SuppressWarnings("unchecked")
	public void fitsAndCdfItemsComeWithTheirDetails() throws Exception {
		// DI-0001 is the FITS item and DI-0002 the CDF item; each record gets nested details by
		// its kind.
		Object[] data = jsonData("/metadata?RESOURCE_CLASS=DATA_ITEM&ADQLQUERY=SELECT * FROM DATA_ITEM"
				+ " WHERE DATA_ITEM_OID IN ('DI-0001', 'DI-0002')");
		Map<String, Object> fits = record(data, "DI-0001");
		// FITS records carry flattened fields from related entities such as the parent and the WCS
		// attitude, plus primary-naxis and extensions arrays.
		assertEquals("solo_L0_eui-fsi_20200512T120000", fits.get("PARENT_SCIENCE_CDF__PARENT_ID"));
		assertEquals(1.5, fits.get("WCS_ATTITUDE__CROTA"));
		assertEquals(2, ((Object[]) fits.get("primary-naxis")).length);
		// Each extension is itself a map with its own naxis and columns arrays; naxis[1] is the
		// second axis.
		Map<String, Object> extension = (Map<String, Object>) ((Object[]) fits.get("extensions"))[0];
		assertEquals("QUALITY", extension.get("HDU_EXTENSION__EXTNAME"));
		assertEquals(100L, ((Map<String, Object>) ((Object[]) extension.get("naxis"))[1]).get("FITS_NAXIS__AXIS_LENGTH"));
		assertEquals("TIME", ((Map<String, Object>) ((Object[]) extension.get("columns"))[0]).get("BINARY_EXT_COLUMN__TTYPE"));

		Map<String, Object> cdf = record(data, "DI-0002");
		assertEquals("IN-SITU", cdf.get("INSTRUMENT_TYPE__INSTRUMENT_TYPE"));
		assertEquals("Calibration updated", cdf.get("MODIFICATION__SUMMARY"));
		assertEquals("2020-06-03 10:00:00.000", cdf.get("MODIFICATION__MODIFICATION_DATE"));
		Object[] variables = (Object[]) cdf.get("variables");
		assertArrayEquals(new Object[] { "EPOCH", "B_RTN" }, new Object[] {
				((Map<String, Object>) variables[0]).get("CDF_VARIABLE__VARIABLE_NAME"),
				((Map<String, Object>) variables[1]).get("CDF_VARIABLE__VARIABLE_NAME") });
		// CDF records carry variables but no extensions key at all.
		assertFalse(cdf.containsKey("extensions"));
	}

	@Test
	public void badRequestsAreAnswered400() throws Exception {
		// A metadata request without RETURN_TYPE is a 400.
		assertEquals(400, TestServer.get(ALL_ITEMS).status);
		Answer xml = TestServer.get(ALL_ITEMS + "&RETURN_TYPE=XML");
		assertEquals(400, xml.status);
		assertEquals("Return Type [XML] not implemented.", xml.text());

		Answer unknownClass = TestServer.get("/metadata?RESOURCE_CLASS=OBSERVATION&RETURN_TYPE=JSON"
				+ "&ADQLQUERY=SELECT * FROM DATA_ITEM");
		assertEquals(400, unknownClass.status);
		// An unknown RESOURCE_CLASS is a 400 whose message names the class.
		assertTrue(unknownClass.text().contains("OBSERVATION"));

		Answer malformed = TestServer.get("/metadata?RESOURCE_CLASS=DATA_ITEM&RETURN_TYPE=JSON"
				+ "&ADQLQUERY=SELECT * FROM NO_SUCH_TABLE");
		assertEquals(400, malformed.status);
		// A query on an unknown table is also a client error that passes on the table-not-found
		// message; the body is the assertion message so a failure shows it.
		assertTrue(malformed.text(), malformed.text().contains("Table \"NO_SUCH_TABLE\" not found"));
	}

	@Test
	public void anErrorAskedAsVoTableIsAVoTableErrorDocument() throws Exception {
		// "SELEC" is a malformed query; with RETURN_TYPE=VOTABLE the error itself comes back as a
		// VOTable document whose QUERY_STATUS INFO is ERROR.
		Answer answer = TestServer.get("/metadata?RESOURCE_CLASS=DATA_ITEM&RETURN_TYPE=VOTABLE&ADQLQUERY=SELEC");
		assertEquals(400, answer.status);
		assertTrue(answer.contentType.startsWith("application/x-votable+xml"));
		assertTrue(answer.text().contains("<INFO name=\"QUERY_STATUS\" value=\"ERROR\">"));
	}
}
