/*
 * Wraps one login call as a request manager command. The constructor stores the query manager and
 * the user, and execute passes that user to the query manager's login.
 */
package esac.archive.soar.sl.web.service.cmd;

import esac.archive.absi.interfaces.common.model.exceptions.InvalidPasswordException;
import esac.archive.absi.interfaces.common.model.exceptions.UnknownUserException;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.interfaces.ifsd.model.IQueryManagerIfsd;
import esac.archive.absi.interfaces.sl.requestmanager.cmd.IRequestManagerCommand;

import java.rmi.RemoteException;

/**
 * Asks the query manager to check the user it was built with.
 */
public class LoginCommand implements IRequestManagerCommand {

	protected IQueryManagerIfsd queryManager;
	protected UserTO user;

	public LoginCommand(IQueryManagerIfsd queryManager, UserTO user) {
		this.queryManager = queryManager;
		this.user = user;
	}

	@Override
	public UserTO execute() throws InvalidPasswordException,
			InvalidPasswordException, UnknownUserException, RemoteException {
		// Returns the UserTO from login unchanged and lets its exceptions propagate; a null
		// queryManager fails here with a NullPointerException.
		return queryManager.login(user);
	}

}
