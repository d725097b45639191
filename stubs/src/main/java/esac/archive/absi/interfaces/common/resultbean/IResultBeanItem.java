/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.interfaces.common.resultbean;

import java.util.Map;

/**
 * One row of a result: its values keyed by attribute, function or nested entity.
 */
public interface IResultBeanItem {

	@SuppressWarnings("rawtypes")
	Map getAttributes();
}
