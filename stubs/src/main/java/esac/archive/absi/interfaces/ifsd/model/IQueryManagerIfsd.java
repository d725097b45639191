/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.interfaces.ifsd.model;

import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.model.exceptions.AuthorizationException;
import esac.archive.absi.interfaces.common.model.exceptions.InvalidPasswordException;
import esac.archive.absi.interfaces.common.model.exceptions.UnknownUserException;
import esac.archive.absi.interfaces.common.resultbean.IResultBean;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.QueryBean;

import java.rmi.RemoteException;

/**
 * The archive's query server.
 */
public interface IQueryManagerIfsd {

	IResultBean executeQuery(QueryBean query, UserTO user) throws RemoteException, AuthorizationException;

	@SuppressWarnings("rawtypes")
	IResultBean executeTwoStepsQuery(QueryBean query, IEntity coreEntity, UserTO user)
			throws RemoteException, AuthorizationException;

	/** Checks the user's name and password and answers the checked user. */
	UserTO login(UserTO user) throws UnknownUserException, InvalidPasswordException, RemoteException;
}
