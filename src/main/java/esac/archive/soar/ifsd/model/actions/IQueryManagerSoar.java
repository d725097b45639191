package esac.archive.soar.ifsd.model.actions;

import esac.archive.absi.interfaces.ifsd.model.IQueryManagerIfsd;

/**
 * The SOAR query server.
 */
public interface IQueryManagerSoar extends IQueryManagerIfsd {

}
