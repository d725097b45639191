/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.modules.cl.aio.servlet;

/**
 * Handler of the user's credentials; the project's subclass answers the requests.
 */
public abstract class CredentialsHandler extends AIOServlet {

	private static final long serialVersionUID = 1L;
}
