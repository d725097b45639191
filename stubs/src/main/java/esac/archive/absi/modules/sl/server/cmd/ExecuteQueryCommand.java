/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.modules.sl.server.cmd;

import esac.archive.absi.interfaces.common.resultbean.IResultBean;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.interfaces.ifsd.model.IQueryManagerIfsd;
import esac.archive.absi.interfaces.sl.requestmanager.cmd.IRequestManagerCommand;
import esac.archive.absi.modules.common.querybean.QueryBean;

/**
 * Runs a query on the query manager.
 */
public class ExecuteQueryCommand implements IRequestManagerCommand {

	protected final IQueryManagerIfsd queryManager;
	protected final QueryBean queryBean;
	protected final UserTO user;

	public ExecuteQueryCommand(IQueryManagerIfsd queryManager, QueryBean queryBean, UserTO user) {
		this.queryManager = queryManager;
		this.queryBean = queryBean;
		this.user = user;
	}

	@Override
	public IResultBean execute() throws Exception {
		return queryManager.executeQuery(queryBean, user);
	}
}
