/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.modules.common.retrievalbean;

import java.io.Serializable;
import java.util.HashSet;

/**
 * A retrieval request: who asks, how the files are packed (null for none, or TAR) and what.
 */
public class RetrievalBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String user;
	private final String packaging;
	private final HashSet<RetrievalElement> retrievalElements;

	public RetrievalBean(String user, String packaging, HashSet<RetrievalElement> retrievalElements) {
		this.user = user;
		this.packaging = packaging;
		this.retrievalElements = retrievalElements;
	}

	public String getPackaging() {
		return packaging;
	}

	public HashSet<RetrievalElement> getRetrievalElements() {
		return retrievalElements;
	}
}
