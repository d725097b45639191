/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.modules.common.resultbean;

import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One row of a result; its values keep the order in which they were put.
 */
public class ResultBeanItem implements IResultBeanItem, Serializable {

	private static final long serialVersionUID = 1L;

	@SuppressWarnings("rawtypes")
	private final Map attributes = new LinkedHashMap();

	@Override
	@SuppressWarnings("rawtypes")
	public Map getAttributes() {
		return attributes;
	}
}
