/*
 * Archive service contract for this server layer, adding nothing to IArchiveService.
 */
package esac.archive.soar.sl.server;

import esac.archive.absi.interfaces.ifcs.remoting.IArchiveService;

public interface ISoarService extends IArchiveService {

}
