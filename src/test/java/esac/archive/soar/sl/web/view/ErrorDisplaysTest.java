/*
 * Checks the error displays and the JSON helper directly on a fake request and response, without
 * the server. SoarDataRequestErrorDisplay maps exception types to HTTP statuses and bodies.
 * SoarMetadataErrorDisplay looks at the cause of a wrapped exception to pick 400 or 500.
 * sendJsonResponse must escape message text so that it survives a JSON round trip.
 */
package esac.archive.soar.sl.web.view;

import static org.junit.Assert.assertEquals;

import esac.archive.absi.interfaces.common.model.exceptions.AuthorizationException;
import esac.archive.absi.interfaces.common.model.exceptions.RuntimeArchiveNestedException;
import esac.archive.absi.modules.cl.aio.exceptions.NoResultsException;
import esac.archive.soar.sl.web.Fakes;
import esac.archive.soar.sl.web.util.SoarDisplayUtils;
import esac.archive.soar.sl.web.view.data.SoarDataRequestErrorDisplay;
import esac.archive.soar.sl.web.view.metadata.SoarMetadataErrorDisplay;

import java.util.Map;

import org.eclipse.jetty.util.ajax.JSON;
import org.junit.Test;

public class ErrorDisplaysTest {

	/**
	 * Passes null as the first argument and an empty parameter map, and returns the fake response
	 * so its recorded status, content type and body can be read.
	 */
	private static Fakes.Response showDataError(Exception e) throws Exception {
		Fakes.Response response = new Fakes.Response();
		new SoarDataRequestErrorDisplay(null, Fakes.request(Map.of()), response.proxy(), e).show();
		return response;
	}

	private static Fakes.Response showMetadataError(Exception e) {
		Fakes.Response response = new Fakes.Response();
		new SoarMetadataErrorDisplay(Fakes.request(Map.of()), response.proxy(), e, "json").show();
		return response;
	}

	@Test
	public void dataErrorsMapToTheirStatus() throws Exception {
		// AuthorizationException gives 401, NoResultsException 404 with a fixed message,
		// IllegalArgumentException 400 with its own message as text/plain, and
		// IllegalStateException 500.
		assertEquals(401, showDataError(new AuthorizationException("no")).status);
		Fakes.Response noResults = showDataError(new NoResultsException());
		assertEquals(404, noResults.status);
		assertEquals("No results found", noResults.text());
		Fakes.Response badRequest = showDataError(new IllegalArgumentException("bad product"));
		assertEquals(400, badRequest.status);
		assertEquals("bad product", badRequest.text());
		assertEquals("text/plain", badRequest.contentType);
		assertEquals(500, showDataError(new IllegalStateException("boom")).status);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void jsonMessagesKeepQuotesBackslashesAndLineBreaks() throws Exception {
		Fakes.Response response = new Fakes.Response();
		// The message holds a double quote, a backslash and a newline, each of which JSON must
		// escape.
		SoarDisplayUtils.sendJsonResponse(response.proxy(), 400, Map.of("message", "no \"x\" in C:\\data\nline 2"));
		// sendJsonResponse puts the map as the single element of a "data" array.
		Object[] data = (Object[]) ((Map<String, Object>) JSON.parse(response.text())).get("data");
		assertEquals("no \"x\" in C:\\data\nline 2", ((Map<String, Object>) data[0]).get("message"));
	}

	@Test
	public void metadataErrorOfAWrappedIllegalArgumentIsABadRequest() {
		Fakes.Response response = showMetadataError(
				new RuntimeArchiveNestedException(new IllegalArgumentException("bad query")));
		assertEquals(400, response.status);
		// A wrapped IllegalArgumentException gives 400, and the body is the cause's toString,
		// class name included.
		assertEquals("java.lang.IllegalArgumentException: bad query", response.text());
		// Any other wrapped cause, here IllegalStateException, gives 500.
		assertEquals(500, showMetadataError(new RuntimeArchiveNestedException(new IllegalStateException())).status);
	}
}
