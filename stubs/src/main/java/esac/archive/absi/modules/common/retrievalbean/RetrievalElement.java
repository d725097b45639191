/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.modules.common.retrievalbean;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * The parameters that name one product to retrieve.
 */
public class RetrievalElement implements Serializable {

	private static final long serialVersionUID = 1L;

	@SuppressWarnings("rawtypes")
	private final Hashtable parameters;

	@SuppressWarnings("rawtypes")
	public RetrievalElement(Hashtable parameters) {
		this.parameters = parameters;
	}

	@SuppressWarnings("rawtypes")
	public Hashtable getParameters() {
		return parameters;
	}

	@Override
	public String toString() {
		return String.valueOf(parameters);
	}
}
