/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.modules.sl.server;

import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.model.exceptions.AuthorizationException;
import esac.archive.absi.interfaces.common.model.exceptions.QuotaExceededException;
import esac.archive.absi.interfaces.common.model.exceptions.RemoteServiceException;
import esac.archive.absi.interfaces.common.model.exceptions.RuntimeArchiveNestedException;
import esac.archive.absi.interfaces.common.resultbean.IResultBean;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.interfaces.ifcs.remoting.IArchiveService;
import esac.archive.absi.interfaces.ifsd.model.IDataDistributionIfsd;
import esac.archive.absi.interfaces.ifsd.model.IQueryManagerIfsd;
import esac.archive.absi.interfaces.sl.requestmanager.cmd.IRequestManagerCommand;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean;
import esac.archive.absi.modules.sl.requestmanager.RequestManager;
import esac.archive.absi.modules.sl.server.cmd.ICommandFactory;

import java.rmi.RemoteException;

/**
 * Runs the command factory's commands through a RequestManager against the project's backends.
 */
public abstract class ArchiveService implements IArchiveService {

	protected abstract ICommandFactory getCmdFactory();

	protected abstract IDataDistributionIfsd getDataDistribution() throws RemoteServiceException;

	protected abstract IQueryManagerIfsd getQueryManager() throws RemoteServiceException;

	@Override
	public IResultBean doExecuteQuery(QueryBean query, UserTO user)
			throws RemoteServiceException, AuthorizationException {
		try {
			return (IResultBean) run(getCmdFactory().getExecuteQueryCmd(getQueryManager(), query, user));
		} catch (QuotaExceededException e) {
			throw new RuntimeArchiveNestedException(e);
		}
	}

	@Override
	@SuppressWarnings("rawtypes")
	public IResultBean doExecuteTwoStepsQuery(QueryBean query, IEntity coreEntity, UserTO user)
			throws RemoteServiceException, AuthorizationException {
		try {
			return (IResultBean) run(
					getCmdFactory().getExecuteTwoStepsQueryCommand(getQueryManager(), query, coreEntity, user));
		} catch (QuotaExceededException e) {
			throw new RuntimeArchiveNestedException(e);
		}
	}

	@Override
	public RetrievalResultbean doRetrieveData(RetrievalBean retrievalBean, UserTO user)
			throws RemoteServiceException, QuotaExceededException, AuthorizationException {
		return (RetrievalResultbean) run(getCmdFactory().getRetrieveDataCmd(getDataDistribution(), retrievalBean, user));
	}

	/**
	 * Runs a command: the declared failures pass unchanged, a remote failure becomes
	 * RemoteServiceException and anything else RuntimeArchiveNestedException.
	 */
	private Object run(IRequestManagerCommand command)
			throws RemoteServiceException, QuotaExceededException, AuthorizationException {
		try {
			return new RequestManager(command).process();
		} catch (RemoteServiceException | QuotaExceededException | AuthorizationException e) {
			throw e;
		} catch (RemoteException e) {
			throw new RemoteServiceException(e);
		} catch (Exception e) {
			throw new RuntimeArchiveNestedException(e);
		}
	}
}
