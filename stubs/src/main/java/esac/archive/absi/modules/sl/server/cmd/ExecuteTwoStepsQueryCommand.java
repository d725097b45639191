/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.modules.sl.server.cmd;

import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.resultbean.IResultBean;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.interfaces.ifsd.model.IQueryManagerIfsd;
import esac.archive.absi.modules.common.querybean.QueryBean;

/**
 * Runs a two-step query (the query, then the rows of its core entity) on the query manager.
 */
public class ExecuteTwoStepsQueryCommand extends ExecuteQueryCommand {

	@SuppressWarnings("rawtypes")
	private final IEntity coreEntity;

	@SuppressWarnings("rawtypes")
	public ExecuteTwoStepsQueryCommand(IQueryManagerIfsd queryManager, QueryBean queryBean, IEntity coreEntity,
			UserTO user) {
		super(queryManager, queryBean, user);
		this.coreEntity = coreEntity;
	}

	@Override
	public IResultBean execute() throws Exception {
		return queryManager.executeTwoStepsQuery(queryBean, coreEntity, user);
	}
}
