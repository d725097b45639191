/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.modules.common.resultbean;

import esac.archive.absi.interfaces.common.resultbean.IResultBean;
import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of items, read in order by hasNextItem and nextItem.
 */
public class ResultBean implements IResultBean, Serializable {

	private static final long serialVersionUID = 1L;

	private final List<IResultBeanItem> items = new ArrayList<IResultBeanItem>();
	private PaginationRB paginationRB;
	private int next = 0;

	public void addItem(IResultBeanItem item) {
		items.add(item);
	}

	public void setPaginationRB(PaginationRB paginationRB) {
		this.paginationRB = paginationRB;
	}

	@Override
	public PaginationRB getPaginationRB() {
		return paginationRB;
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public boolean hasNextItem() {
		return next < items.size();
	}

	@Override
	public IResultBeanItem nextItem() {
		return items.get(next++);
	}

	@Override
	public List<IResultBeanItem> getResultBeanItems() {
		return items;
	}
}
