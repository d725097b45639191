/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.modules.cl.aio.exceptions;

/**
 * A request found nothing.
 */
public class NoResultsException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoResultsException() {
		super("No results found");
	}

	public NoResultsException(String message) {
		super(message);
	}
}
