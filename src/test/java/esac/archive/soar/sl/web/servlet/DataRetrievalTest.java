/*
 * Exercises the /data and /download endpoints of a server started before the tests, checking the
 * status, content type, headers and body of each answer. The answers include single files, lists
 * of URLs and tar archives. Two tests call the code directly instead of over HTTP. One builds a
 * SoarDataDisplay around a URL the data distribution cannot serve. The other gives both servlet
 * handlers a response whose every method throws, and expects a ServletException from each. The
 * expected values depend on the server's sample items, such as DI-0001 and TM-0001, whose names
 * and contents are asserted literally.
 */
package esac.archive.soar.sl.web.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean;
import esac.archive.soar.sl.web.Fakes;
import esac.archive.soar.sl.web.TestServer;
import esac.archive.soar.sl.web.TestServer.Answer;
import esac.archive.soar.sl.web.view.SoarDataDisplay;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.eclipse.jetty.util.ajax.JSON;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Data retrieval and query-results download through the running app and the data distribution.
 */
public class DataRetrievalTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@Test
	public void oneScienceItemAnswersItsFile() throws Exception {
		// A single data item OID makes the server send the file itself, inline, with its file name
		// in Content-Disposition.
		Answer answer = TestServer.get("/data?DATA_ITEM.DATA_ITEM_OID=DI-0001");
		assertEquals(200, answer.status);
		assertEquals("image/fits", answer.contentType);
		assertEquals("inline; filename=\"solo_L1_eui-fsi174-image_20200512T120000_V01.fits\"",
				answer.connection.getHeaderField("Content-Disposition"));
		assertEquals("SIMPLE  =  T / sample\n\n", answer.text());
	}

	@Test
	public void twoScienceItemsAnswerTheirUrls() throws Exception {
		// With two OIDs the body is instead a JSON array of URLs, one per item; their order is not
		// asserted, so only the file names are collected and looked up.
		Object[] urls = (Object[]) JSON
				.parse(TestServer.get("/data?DATA_ITEM.DATA_ITEM_OID=DI-0001&DATA_ITEM.DATA_ITEM_OID=DI-0002").text());
		assertEquals(2, urls.length);
		List<String> names = new ArrayList<String>();
		for (Object url : urls) {
			// The file name is whatever follows the last slash, e.g.
			// ".../solo_L2_mag-rtn-normal_20200601_V02.cdf" gives
			// "solo_L2_mag-rtn-normal_20200601_V02.cdf".
			names.add(url.toString().substring(url.toString().lastIndexOf('/') + 1));
			// replaceFirst strips the scheme and host so the path alone goes to TestServer.get,
			// confirming that each listed URL answers 200.
			assertEquals(200, TestServer.get(url.toString().replaceFirst("http://[^/]+", "")).status);
		}
		assertTrue(names.contains("solo_L2_mag-rtn-normal_20200601_V02.cdf"));
		assertTrue(names.contains("solo_L1_eui-fsi174-image_20200512T120000_V01.fits"));
	}

	@Test
	public void lastTelemetryProductIsTheNewestVersion() throws Exception {
		// RETRIEVAL_TYPE=LAST_PRODUCT for a telemetry item must pick the newest version, which the
		// "v2" body identifies.
		Answer answer = TestServer
				.get("/data?ProductType=telemetry&RETRIEVAL_TYPE=LAST_PRODUCT&TELEMETRY_ITEM.TM_ITEM_OID=TM-0001");
		assertEquals(200, answer.status);
		assertEquals("telemetry hk v2\n", answer.text());
	}

	@Test
	public void downloadAnswersATarOfTheMatchedProducts() throws Exception {
		// /download answers with a tar of every product the ADQL query matches, here the items
		// whose INSTRUMENT is EUI.
		Answer answer = TestServer.get("/download?RESOURCE_CLASS=DATA_ITEM"
				+ "&ADQLQUERY=SELECT * FROM DATA_ITEM WHERE INSTRUMENT = 'EUI'");
		assertEquals(200, answer.status);
		assertEquals("application/x-tar", answer.contentType);
		List<String> entries = new ArrayList<String>();
		// The whole body is already in memory, so the tar is read from a byte array, collecting
		// entry names until getNextEntry returns null.
		try (TarArchiveInputStream tar = new TarArchiveInputStream(new ByteArrayInputStream(answer.body))) {
			for (TarArchiveEntry entry = tar.getNextEntry(); entry != null; entry = tar.getNextEntry()) {
				entries.add(entry.getName());
			}
		}
		// Sorting with a null comparator uses natural String order, so the check does not depend
		// on the order in which entries were written.
		entries.sort(null);
		assertEquals(List.of("solo_L1_eui-fsi174-image_20200512T120000_V01.fits",
				"solo_L1_eui-hrieuv174-image_20200530T080000_V01.fits"), entries);
	}

	@Test
	public void failedRetrievalsAreAnsweredWithTheirStatus() throws Exception {
		// A ProductType outside the known ones is a 400 whose message names the rejected type.
		Answer other = TestServer.get("/data?ProductType=OTHER&DATA_ITEM.DATA_ITEM_OID=DI-0001");
		assertEquals(400, other.status);
		assertTrue(other.text().contains("OTHER"));

		// An OID that matches nothing gives 404 with the plain message "No results found", yet the
		// content type is still JSON in utf-8.
		Answer unknown = TestServer.get("/data?DATA_ITEM.DATA_ITEM_OID=DI-9999");
		assertEquals(404, unknown.status);
		assertEquals("No results found", unknown.text());
		assertEquals("application/json;charset=utf-8", unknown.contentType);

		// Without RESOURCE_CLASS the download request is a 400 ending with the mandatory-parameter
		// sentence.
		Answer noResourceClass = TestServer.get("/download?ADQLQUERY=SELECT * FROM DATA_ITEM");
		assertEquals(400, noResourceClass.status);
		assertTrue(noResourceClass.text().endsWith("are mandatory in QueryResultsDownload request"));

		// WHERE 1 = 0 is a valid query with zero rows, which download reports as 404 rather than
		// as an empty tar.
		assertEquals(404, TestServer
				.get("/download?RESOURCE_CLASS=DATA_ITEM&ADQLQUERY=SELECT * FROM DATA_ITEM WHERE 1 = 0").status);
	}

	@Test(expected = FileNotFoundException.class)
	public void aFileThatCannotBeStreamedIsAnError() throws Exception {
		// The URL is built from the soar.dd.baseUrl system property, which must hold the data
		// distribution's base; a path with no file behind it makes show() throw
		// FileNotFoundException, as the test expects.
		URL missing = new URL(System.getProperty("soar.dd.baseUrl") + "/files/science/eui/missing.fits");
		new SoarDataDisplay(new UserTO("anonymous", "anonymous"), Fakes.request(Map.of()),
				new Fakes.Response().proxy(), new RetrievalResultbean(List.of(missing))).show();
	}

	@Test
	public void handlerFailuresReachTheContainer() throws Exception {
		// A dynamic proxy whose every method throws IllegalStateException acts as a response that
		// can no longer be written.
		HttpServletResponse broken = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletResponse.class }, (proxy, method, args) -> {
					throw new IllegalStateException("response closed");
				});
		HttpServletRequest request = Fakes.request(Map.of("RETURN_TYPE", "JSON"));
		// Each handler must turn the failure into a ServletException so it reaches the servlet
		// container; the same request object serves both calls.
		assertThrows(ServletException.class, () -> new SoarDataHandler().doGet(request, broken));
		assertThrows(ServletException.class, () -> new SoarMetadataHandler().doGet(request, broken));
	}
}
