/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.modules.common.querybean;

import java.io.Serializable;

/**
 * A query in ADQL on one resource class, and the page of its result that is asked for (a page size
 * of 0 asks for the whole result on one page).
 */
public class QueryBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String adqlQuery;
	private final String resourceClass;
	private int page = 1;
	private int pageSize = 0;

	public QueryBean(String adqlQuery, String resourceClass) {
		this.adqlQuery = adqlQuery;
		this.resourceClass = resourceClass;
	}

	public String getAdqlQuery() {
		return adqlQuery;
	}

	public String getResourceClass() {
		return resourceClass;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
