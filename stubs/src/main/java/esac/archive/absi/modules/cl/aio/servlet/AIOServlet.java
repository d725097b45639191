/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.modules.cl.aio.servlet;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.cl.aio.util.EnvironmentDefs;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

/**
 * Base of the framework's request handlers.
 */
public abstract class AIOServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * The user of the request's HTTP Basic credentials, else the default user of the settings; its
	 * internet site is the X-Forwarded-For header, else the remote address.
	 */
	public UserTO getUserDetails(HttpServletRequest request) {
		String userName = EnvironmentDefs.getDEFAULT_USERNAME();
		String password = EnvironmentDefs.getDEFAULT_AIOPASSWORD();
		String authorization = request.getHeader("Authorization");
		if (authorization != null && authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
			String credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()),
					StandardCharsets.UTF_8);
			int colon = credentials.indexOf(':');
			if (colon >= 0) {
				userName = credentials.substring(0, colon);
				password = credentials.substring(colon + 1);
			}
		}
		UserTO userTO = new UserTO(userName, password);
		String site = request.getHeader("X-Forwarded-For");
		userTO.setInternetSite(site != null ? site : request.getRemoteAddr());
		return userTO;
	}
}
