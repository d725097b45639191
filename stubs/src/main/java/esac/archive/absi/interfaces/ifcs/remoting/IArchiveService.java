/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.interfaces.ifcs.remoting;

import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.model.exceptions.AuthorizationException;
import esac.archive.absi.interfaces.common.model.exceptions.QuotaExceededException;
import esac.archive.absi.interfaces.common.model.exceptions.RemoteServiceException;
import esac.archive.absi.interfaces.common.resultbean.IResultBean;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean;

/**
 * The services the web layer asks of the archive.
 */
public interface IArchiveService {

	IResultBean doExecuteQuery(QueryBean query, UserTO user) throws RemoteServiceException, AuthorizationException;

	@SuppressWarnings("rawtypes")
	IResultBean doExecuteTwoStepsQuery(QueryBean query, IEntity coreEntity, UserTO user)
			throws RemoteServiceException, AuthorizationException;

	RetrievalResultbean doRetrieveData(RetrievalBean retrievalBean, UserTO user)
			throws RemoteServiceException, QuotaExceededException, AuthorizationException;
}
