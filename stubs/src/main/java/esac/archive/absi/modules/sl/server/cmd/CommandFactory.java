/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.modules.sl.server.cmd;

import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.interfaces.ifsd.model.IDataDistributionIfsd;
import esac.archive.absi.interfaces.ifsd.model.IQueryManagerIfsd;
import esac.archive.absi.interfaces.sl.requestmanager.cmd.IRequestManagerCommand;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;

/**
 * The default commands: a query, a two-step query and a retrieval.
 */
public class CommandFactory implements ICommandFactory {

	@Override
	public IRequestManagerCommand getExecuteQueryCmd(IQueryManagerIfsd queryManager, QueryBean queryBean,
			UserTO user) {
		return new ExecuteQueryCommand(queryManager, queryBean, user);
	}

	@Override
	@SuppressWarnings("rawtypes")
	public IRequestManagerCommand getExecuteTwoStepsQueryCommand(IQueryManagerIfsd queryManager,
			QueryBean queryBean, IEntity coreEntity, UserTO user) {
		return new ExecuteTwoStepsQueryCommand(queryManager, queryBean, coreEntity, user);
	}

	@Override
	public IRequestManagerCommand getRetrieveDataCmd(IDataDistributionIfsd dataDistribution,
			RetrievalBean retrievalBean, UserTO user) {
		return () -> dataDistribution.retrieveData(retrievalBean, user);
	}
}
