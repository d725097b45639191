/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.interfaces.ifsd.model;

import esac.archive.absi.interfaces.common.model.exceptions.AuthorizationException;
import esac.archive.absi.interfaces.common.model.exceptions.QuotaExceededException;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean;

import java.rmi.RemoteException;

/**
 * The archive's data distribution server.
 */
public interface IDataDistributionIfsd {

	RetrievalResultbean retrieveData(RetrievalBean retrievalBean, UserTO user)
			throws RemoteException, QuotaExceededException, AuthorizationException;
}
