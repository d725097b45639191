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
 * Builds the commands that the archive service runs.
 */
public interface ICommandFactory {

	IRequestManagerCommand getExecuteQueryCmd(IQueryManagerIfsd queryManager, QueryBean queryBean, UserTO user);

	@SuppressWarnings("rawtypes")
	IRequestManagerCommand getExecuteTwoStepsQueryCommand(IQueryManagerIfsd queryManager, QueryBean queryBean,
			IEntity coreEntity, UserTO user);

	IRequestManagerCommand getRetrieveDataCmd(IDataDistributionIfsd dataDistribution, RetrievalBean retrievalBean,
			UserTO user);
}
