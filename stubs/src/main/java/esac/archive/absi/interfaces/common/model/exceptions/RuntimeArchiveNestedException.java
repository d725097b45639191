/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.interfaces.common.model.exceptions;

/**
 * Carries an unexpected failure of a service call as its cause.
 */
public class RuntimeArchiveNestedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public RuntimeArchiveNestedException(Throwable cause) {
		super(cause);
	}
}
