/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.interfaces.common.resultbean;

import java.util.List;

/**
 * One page of a query result.
 */
public interface IResultBean {

	int size();

	boolean hasNextItem();

	IResultBeanItem nextItem();

	List<IResultBeanItem> getResultBeanItems();

	/** The pagination of the result (a PaginationRB). */
	Object getPaginationRB();
}
