/*
 * Singleton entity for a science item's modifications, keyed and ordered by modification date,
 * with person responsible and summary as further string attributes.
 */
package esac.archive.soar.common.entitymodel.science;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.soar.common.entitymodel.SoarEntity;

/**
 * The modifications of a CDF science item.
 */
public final class EModification extends SoarEntity {

	private static final Attribute DATE = new Attribute("MODIFICATION", "MODIFICATION_DATE", LiteralType.DATE);
	/**
	 * Must follow DATE, because static fields initialise in textual order; placed earlier, the
	 * constructor would hand super a null primary and order-by attribute.
	 */
	private static final EModification INSTANCE = new EModification();

	public final Attribute MODIFICATION_DATE = DATE;
	public final Attribute PERSON_RESPONSIBLE = new Attribute("MODIFICATION", "PERSON_RESPONSIBLE",
			LiteralType.STRING);
	public final Attribute SUMMARY = new Attribute("MODIFICATION", "SUMMARY", LiteralType.STRING);

	private EModification() {
		super("MODIFICATION", DATE, DATE);
	}

	public static EModification getInstance() {
		return INSTANCE;
	}
}
