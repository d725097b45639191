/*
 * Exercises the SOAR service against the embedded test server: the two-step query counted in core
 * rows, login by name and password with the IP reduced to its first address, and the user cookie
 * round trip with its anonymous fallback. createService starts the server before the factory
 * builds the service, so the base URL property already exists.
 */
package esac.archive.soar.sl.web.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import esac.archive.absi.interfaces.common.model.exceptions.InvalidPasswordException;
import esac.archive.absi.interfaces.common.model.exceptions.UnknownUserException;
import esac.archive.absi.interfaces.common.resultbean.IResultBean;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.cl.aio.util.Crypt;
import esac.archive.absi.modules.common.adqltoquerybean.QueryBeanFactory;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.PaginationRB;
import esac.archive.soar.common.entitymodel.SoarModel;
import esac.archive.soar.sl.web.Fakes;
import esac.archive.soar.sl.web.TestServer;
import esac.archive.soar.sl.web.factory.SoarProjectClassesFactory;
import esac.archive.soar.sl.web.util.SoarDisplayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The service's two-step query and login, and the user cookies.
 */
public class ServiceCallsTest {

	private static SoarServiceImpl service;

	@BeforeClass
	public static void createService() throws Exception {
		// Must run first, since it also publishes soar.dd.baseUrl, which the service's
		// configuration reads.
		TestServer.start();
		// Cast to reach doExecuteTwoStepsQuery and doLogin.
		service = (SoarServiceImpl) new SoarProjectClassesFactory().getServer();
	}

	@Test
	public void twoStepQueryAnswersEachCoreRowOnce() throws Exception {
		// Each CDF item is joined with all 4 files: 8 rows for 2 core rows
		QueryBean query = new QueryBeanFactory().getQueryBean(
				"SELECT * FROM DATA_ITEM d JOIN REPOSITORY_FILE f ON 1 = 1 WHERE d.FILE_FORMAT = 'CDF'", "DATA_ITEM");
		// The joined repository rows collapse into one item per data item, giving 2 items and a
		// count of 2 rather than 8.
		IResultBean result = service.doExecuteTwoStepsQuery(query, SoarModel.getInstance().DATA_ITEM,
				new UserTO("jdoe", "jdoe-password"));
		List<Object> oids = new ArrayList<Object>();
		for (IResultBeanItem item : result.getResultBeanItems()) {
			oids.add(item.getAttributes().get(SoarModel.getInstance().DATA_ITEM.getPrimaryAttribute()));
		}
		// Each core row appears exactly once, in the order the service returns them.
		assertEquals(List.of("DI-0002", "DI-0004"), oids);
		assertEquals(2, ((PaginationRB) result.getPaginationRB()).getCountItems());
	}

	@Test
	public void loginChecksNameAndPassword() throws Exception {
		UserTO user = new UserTO("jdoe", "jdoe-password");
		// A comma-separated list of client and proxy; login keeps only the first address.
		user.setInternetSite("192.0.2.7, 198.51.100.1");
		// doLogin returns the very object it was given, changed in place.
		assertSame(user, service.doLogin(user));
		assertEquals("192.0.2.7", user.getInternetSite());
		try {
			service.doLogin(new UserTO("nobody", "x"));
			// Reached only if doLogin returns normally; the expected exception skips it.
			throw new AssertionError("an unknown user logged in");
		} catch (UnknownUserException expected) {
		}
		try {
			service.doLogin(new UserTO("jdoe", "wrong"));
			throw new AssertionError("a wrong password logged in");
		} catch (InvalidPasswordException expected) {
		}
	}

	@Test
	public void userCookieGivesItsUserAndOtherwiseTheDefaultUser() throws Exception {
		// The cookie carries name and password, which getUserFromCookies reads back unchanged.
		Cookie cookie = SoarDisplayUtils.createUserCookie("jdoe", "jdoe-password");
		UserTO user = SoarDisplayUtils.getUserFromCookies(Fakes.request(Map.of(), cookie));
		assertEquals("jdoe", user.getUserName());
		assertEquals("jdoe-password", user.getPassword());
		// Both the user cookie and the guest cookie are HttpOnly.
		assertTrue(cookie.isHttpOnly() && SoarDisplayUtils.createGuestUserCookie().isHttpOnly());

		// A request without cookies falls back to the anonymous user.
		assertEquals("anonymous", SoarDisplayUtils.getUserFromCookies(Fakes.request(Map.of())).getUserName());
		// A correctly encrypted value whose third field does not match this request is rejected
		// too and also yields anonymous.
		Cookie otherHost = new Cookie("JSESSIONID", new Crypt().encrypt("jdoe|jdoe-password|elsewhere"));
		assertEquals("anonymous", SoarDisplayUtils.getUserFromCookies(Fakes.request(Map.of(), otherHost)).getUserName());
	}
}
