/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.modules.common.querybean;

import esac.archive.absi.interfaces.common.entitymodel.EntityFunction;

/**
 * Key of a value that the query computes.
 */
public class FunctionItem {

	private final EntityFunction function;

	public FunctionItem(EntityFunction function) {
		this.function = function;
	}

	public EntityFunction getFunction() {
		return function;
	}
}
