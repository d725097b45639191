package esac.archive.soar.common.entitymodel;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;

/**
 * An entity of the SOAR model: its name, its primary attribute and the attribute its rows are
 * ordered by.
 */
public class SoarEntity implements IEntity<Object> {

	private final String entityName;
	private final Attribute primaryAttribute;
	private final Attribute orderByAttribute;

	public SoarEntity(String entityName, Attribute primaryAttribute, Attribute orderByAttribute) {
		this.entityName = entityName;
		this.primaryAttribute = primaryAttribute;
		this.orderByAttribute = orderByAttribute;
	}

	@Override
	public String getEntityName() {
		return entityName;
	}

	@Override
	public Attribute getPrimaryAttribute() {
		return primaryAttribute;
	}

	@Override
	public Attribute getOrderByAttribute() {
		return orderByAttribute;
	}
}
