/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.modules.sl.requestmanager;

import esac.archive.absi.interfaces.sl.requestmanager.IRequestManager;
import esac.archive.absi.interfaces.sl.requestmanager.cmd.IRequestManagerCommand;

/**
 * Runs one command.
 */
public class RequestManager implements IRequestManager {

	private final IRequestManagerCommand command;

	public RequestManager(IRequestManagerCommand command) {
		this.command = command;
	}

	@Override
	public Object process() throws Exception {
		return command.execute();
	}
}
