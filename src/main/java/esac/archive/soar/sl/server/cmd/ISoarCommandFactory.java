package esac.archive.soar.sl.server.cmd;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.interfaces.ifsd.model.IQueryManagerIfsd;
import esac.archive.absi.interfaces.sl.requestmanager.cmd.IRequestManagerCommand;
import esac.archive.absi.modules.sl.server.cmd.ICommandFactory;

/**
 * A factory for creating SoarCommand objects.
 */
public interface ISoarCommandFactory extends ICommandFactory {

	/**
	 * Gets the login cmd.
	 *
	 * @param queryManager the query manager
	 * @param user the user
	 * @return the login cmd
	 */
	public IRequestManagerCommand getLoginCmd(IQueryManagerIfsd queryManager, UserTO user);

}
