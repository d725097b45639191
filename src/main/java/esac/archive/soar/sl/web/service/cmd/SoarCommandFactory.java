/*
 * Builds request manager commands whose user has first been passed through
 * SoarUtils.updateUserIpToExternalIp, so each command receives the returned UserTO rather than the
 * one the caller gave. Methods not declared here are inherited from CommandFactory.
 */
package esac.archive.soar.sl.web.service.cmd;

import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.interfaces.ifsd.model.IQueryManagerIfsd;
import esac.archive.absi.interfaces.sl.requestmanager.cmd.IRequestManagerCommand;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.sl.server.cmd.CommandFactory;
import esac.archive.absi.modules.sl.server.cmd.ExecuteQueryCommand;
import esac.archive.absi.modules.sl.server.cmd.ExecuteTwoStepsQueryCommand;
import esac.archive.soar.sl.web.util.SoarUtils;

public class SoarCommandFactory extends CommandFactory implements
        ISoarCommandFactory {

    /**
     * Declared final, so subclasses cannot replace it with a version that skips the user update;
     * the query bean is passed on as given.
     */
    public final IRequestManagerCommand getExecuteQueryCmd(
            IQueryManagerIfsd queryManager, QueryBean queryBean, UserTO user) {
        return new ExecuteQueryCommand(queryManager, queryBean,
                SoarUtils.updateUserIpToExternalIp(user));
    }

    public final IRequestManagerCommand getExecuteTwoStepsQueryCommand(
            IQueryManagerIfsd queryManager, QueryBean queryBean,
            IEntity coreEntity, UserTO user) {
        return new ExecuteTwoStepsQueryCommand(queryManager, queryBean,
                coreEntity, SoarUtils.updateUserIpToExternalIp(user));
    }

    @Override
    public final IRequestManagerCommand getLoginCmd(
            IQueryManagerIfsd queryManager, UserTO user) {
        // Fulfils ISoarCommandFactory. The login command also gets the updated user, so login sees
        // the user in the same form as the query commands.
        return new LoginCommand(queryManager,
                SoarUtils.updateUserIpToExternalIp(user));
    }

}
