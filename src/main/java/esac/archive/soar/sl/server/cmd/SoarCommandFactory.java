package esac.archive.soar.sl.server.cmd;

import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.interfaces.ifsd.model.IQueryManagerIfsd;
import esac.archive.absi.interfaces.sl.requestmanager.cmd.IRequestManagerCommand;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.sl.server.cmd.CommandFactory;
import esac.archive.absi.modules.sl.server.cmd.ExecuteQueryCommand;
import esac.archive.absi.modules.sl.server.cmd.ExecuteTwoStepsQueryCommand;
import esac.archive.soar.sl.web.util.SoarUtils;

/**
 * A factory for creating SoarCommand objects.
 */
public class SoarCommandFactory extends CommandFactory implements ISoarCommandFactory {

	/**
	 * Gets the execute query cmd.
	 *
	 * @param queryManager the query manager
	 * @param queryBean the query bean
	 * @param user the user
	 * @return the execute query cmd
	 */
	final public IRequestManagerCommand getExecuteQueryCmd(
			IQueryManagerIfsd queryManager, QueryBean queryBean, UserTO user) {
		return new ExecuteQueryCommand(queryManager, queryBean,
				SoarUtils.updateUserIpToExternalIp(user));
	}

	/**
	 * Gets the execute two steps query command.
	 *
	 * @param queryManager the query manager
	 * @param queryBean the query bean
	 * @param coreEntity the core entity
	 * @param user the user
	 * @return the execute two steps query command
	 */
	@SuppressWarnings("rawtypes")
	final public IRequestManagerCommand getExecuteTwoStepsQueryCommand(
			IQueryManagerIfsd queryManager, QueryBean queryBean,
			IEntity coreEntity, UserTO user) {
		return new ExecuteTwoStepsQueryCommand(queryManager, queryBean,
				coreEntity, SoarUtils.updateUserIpToExternalIp(user));
	}

	/**
	 * Gets the login cmd.
	 *
	 * @param queryManager the query manager
	 * @param user the user
	 * @return the login cmd
	 */
	@Override
	final public IRequestManagerCommand getLoginCmd(IQueryManagerIfsd queryManager, UserTO user) {
		return new LoginCommand(queryManager, SoarUtils
				.updateUserIpToExternalIp(user));
	}

}
