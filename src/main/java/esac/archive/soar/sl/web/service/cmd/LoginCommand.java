package esac.archive.soar.sl.web.service.cmd;

import esac.archive.absi.interfaces.common.model.exceptions.InvalidPasswordException;
import esac.archive.absi.interfaces.common.model.exceptions.UnknownUserException;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.interfaces.ifsd.model.IQueryManagerIfsd;
import esac.archive.absi.interfaces.sl.requestmanager.cmd.IRequestManagerCommand;

import java.rmi.RemoteException;

/**
 * Command holding the query manager and user it was built with. Both are stored as given, null
 * included, and are visible to subclasses.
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
		return null;
	}

}
