/*
 * Singleton entity for a science item's parents, whose single PARENT_ID string attribute is both
 * its primary and its order-by attribute.
 */
package esac.archive.soar.common.entitymodel.science;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.soar.common.entitymodel.SoarEntity;

/**
 * The parents of a science item.
 */
public final class EParentScienceCdf extends SoarEntity {

	private static final Attribute PARENT = new Attribute("PARENT_SCIENCE_CDF", "PARENT_ID", LiteralType.STRING);
	/**
	 * Comes after PARENT so that the constructor's call to super receives an initialised attribute
	 * rather than null.
	 */
	private static final EParentScienceCdf INSTANCE = new EParentScienceCdf();

	public final Attribute PARENT_ID = PARENT;

	private EParentScienceCdf() {
		super("PARENT_SCIENCE_CDF", PARENT, PARENT);
	}

	public static EParentScienceCdf getInstance() {
		return INSTANCE;
	}
}
