package esac.archive.soar.common.entitymodel;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;

import java.util.HashMap;
import java.util.Map;

/**
 * The SOAR model: the entities that can be queried as a resource class.
 */
public final class SoarModel {

	private static final SoarModel INSTANCE = new SoarModel();

	/** Science data items. */
	public final SoarEntity DATA_ITEM = new SoarEntity("DATA_ITEM",
			new Attribute("DATA_ITEM", "DATA_ITEM_OID", LiteralType.STRING),
			new Attribute("DATA_ITEM", "DATA_ITEM_ID", LiteralType.STRING));

	/** Telemetry items. */
	public final SoarEntity TELEMETRY_ITEM = new SoarEntity("TELEMETRY_ITEM",
			new Attribute("TELEMETRY_ITEM", "TM_ITEM_OID", LiteralType.STRING),
			new Attribute("TELEMETRY_ITEM", "TM_ITEM_ID", LiteralType.STRING));

	private final Map<String, SoarEntity> entities = new HashMap<String, SoarEntity>();

	private SoarModel() {
		entities.put(DATA_ITEM.getEntityName(), DATA_ITEM);
		entities.put(TELEMETRY_ITEM.getEntityName(), TELEMETRY_ITEM);
	}

	public static SoarModel getInstance() {
		return INSTANCE;
	}

	/**
	 * @param entityName upper-case entity name
	 * @return the entity, or null when the model has none of that name
	 */
	@SuppressWarnings("rawtypes")
	public IEntity getEntity(String entityName) {
		return entities.get(entityName);
	}
}
