/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.interfaces.common.entitymodel;

/**
 * A value computed by a query rather than read from a column.
 */
public class EntityFunction {

	@SuppressWarnings("rawtypes")
	private final IEntity entity;
	private final String functionName;
	private final LiteralType returnType;

	@SuppressWarnings("rawtypes")
	public EntityFunction(IEntity entity, String functionName, LiteralType returnType) {
		this.entity = entity;
		this.functionName = functionName;
		this.returnType = returnType;
	}

	@SuppressWarnings("rawtypes")
	public IEntity getEntity() {
		return entity;
	}

	public String getFunctionName() {
		return functionName;
	}

	public LiteralType getReturnType() {
		return returnType;
	}
}
