/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.modules.common.retrievalresultbean;

import java.io.Serializable;
import java.net.URL;
import java.util.List;

/**
 * Where the retrieved files can be fetched; null when nothing was found.
 */
public class RetrievalResultbean implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<URL> dataLocationsArray;

	public RetrievalResultbean(List<URL> dataLocationsArray) {
		this.dataLocationsArray = dataLocationsArray;
	}

	public List<URL> getDataLocationsArray() {
		return dataLocationsArray;
	}
}
