/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.modules.common.resultbean;

import java.io.Serializable;

/**
 * Which page of a result a ResultBean holds: page number (from 1), page size (0 for the whole
 * result) and the total number of items.
 */
public class PaginationRB implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int page;
	private final int pageSize;
	private final int countItems;

	public PaginationRB(int page, int pageSize, int countItems) {
		this.page = page;
		this.pageSize = pageSize;
		this.countItems = countItems;
	}

	public int getPage() {
		return page;
	}

	public int getCountItems() {
		return countItems;
	}

	/** The position (from 1) of the last item of this page. */
	public int lastElement() {
		if (pageSize <= 0) {
			return countItems;
		}
		return (int) Math.min((long) page * pageSize, countItems);
	}
}
