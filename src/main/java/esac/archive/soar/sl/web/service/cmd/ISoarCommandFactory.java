/*
 * Extends ICommandFactory with one extra factory method, which builds a login command from a query
 * manager and a user.
 */
package esac.archive.soar.sl.web.service.cmd;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.interfaces.ifsd.model.IQueryManagerIfsd;
import esac.archive.absi.interfaces.sl.requestmanager.cmd.IRequestManagerCommand;
import esac.archive.absi.modules.sl.server.cmd.ICommandFactory;

public interface ISoarCommandFactory extends ICommandFactory {

	IRequestManagerCommand getLoginCmd(IQueryManagerIfsd queryManager,
			UserTO user);
}
