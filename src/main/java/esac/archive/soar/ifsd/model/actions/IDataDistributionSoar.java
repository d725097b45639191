package esac.archive.soar.ifsd.model.actions;

import esac.archive.absi.interfaces.ifsd.model.IDataDistributionIfsd;

/**
 * The SOAR data distribution server.
 */
public interface IDataDistributionSoar extends IDataDistributionIfsd {

}
