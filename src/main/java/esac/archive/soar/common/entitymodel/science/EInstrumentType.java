/*
 * Singleton entity for a science item's instrument types; its only attribute serves as primary,
 * order-by and public INSTRUMENT_TYPE attribute alike.
 */
package esac.archive.soar.common.entitymodel.science;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.soar.common.entitymodel.SoarEntity;

/**
 * The instrument types of a CDF science item.
 */
public final class EInstrumentType extends SoarEntity {

	private static final Attribute TYPE = new Attribute("INSTRUMENT_TYPE", "INSTRUMENT_TYPE", LiteralType.STRING);
	/**
	 * Declared after TYPE, since static fields initialise in order and the constructor would
	 * otherwise pass null to super.
	 */
	private static final EInstrumentType INSTANCE = new EInstrumentType();

	public final Attribute INSTRUMENT_TYPE = TYPE;

	private EInstrumentType() {
		super("INSTRUMENT_TYPE", TYPE, TYPE);
	}

	public static EInstrumentType getInstance() {
		return INSTANCE;
	}
}
