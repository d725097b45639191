/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.modules.cl.aio.util;

import javax.servlet.http.HttpServletRequest;

/**
 * Reads request parameters.
 */
public final class Translator {

	private Translator() {
	}

	/** The parameter's value, or "" when it is absent. */
	public static String getValueNotNull(HttpServletRequest request, String name) {
		String value = request.getParameter(name);
		return value == null ? "" : value;
	}
}
