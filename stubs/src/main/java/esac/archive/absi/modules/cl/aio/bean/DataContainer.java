/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.modules.cl.aio.bean;

import esac.archive.absi.interfaces.common.resultbean.IResultBean;

/**
 * What a metadata request asks (query, resource class, return type, page) and, once run, its
 * result.
 */
public class DataContainer {

	private String adqlQuery;
	private String resourceClass;
	private String returnType;
	private int page = 1;
	private int pageSize = 0;
	private boolean streamedFormat;
	private IResultBean resultBean;

	public String getAdqlQuery() {
		return adqlQuery;
	}

	public void setAdqlQuery(String adqlQuery) {
		this.adqlQuery = adqlQuery;
	}

	public String getResourceClass() {
		return resourceClass;
	}

	public void setResourceClass(String resourceClass) {
		this.resourceClass = resourceClass;
	}

	public String getReturnType() {
		return returnType;
	}

	public void setReturnType(String returnType) {
		this.returnType = returnType;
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

	public boolean isStreamedFormat() {
		return streamedFormat;
	}

	public void setStreamedFormat(boolean streamedFormat) {
		this.streamedFormat = streamedFormat;
	}

	public IResultBean getResultBean() {
		return resultBean;
	}

	public void setResultBean(IResultBean resultBean) {
		this.resultBean = resultBean;
	}
}
