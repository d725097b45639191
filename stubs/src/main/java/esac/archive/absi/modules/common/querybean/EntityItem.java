/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.modules.common.querybean;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;

/**
 * Key of a nested item that holds the columns of another entity. Only the entity's name is known
 * from a result, so it has no primary or order-by attribute.
 */
public class EntityItem implements IEntity<Object> {

	private final String entityName;

	public EntityItem(String entityName) {
		this.entityName = entityName;
	}

	@Override
	public String getEntityName() {
		return entityName;
	}

	@Override
	public Attribute getPrimaryAttribute() {
		return null;
	}

	@Override
	public Attribute getOrderByAttribute() {
		return null;
	}
}
