package esac.archive.soar.sl.server;

import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.model.exceptions.AuthorizationException;
import esac.archive.absi.interfaces.common.model.exceptions.InvalidPasswordException;
import esac.archive.absi.interfaces.common.model.exceptions.RemoteServiceException;
import esac.archive.absi.interfaces.common.model.exceptions.RuntimeArchiveNestedException;
import esac.archive.absi.interfaces.common.model.exceptions.UnknownUserException;
import esac.archive.absi.interfaces.common.resultbean.IResultBean;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.interfaces.ifsd.model.IDataDistributionIfsd;
import esac.archive.absi.interfaces.ifsd.model.IQueryManagerIfsd;
import esac.archive.absi.interfaces.sl.requestmanager.IRequestManager;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.sl.requestmanager.RequestManager;
import esac.archive.absi.modules.sl.server.ArchiveService;
import esac.archive.soar.sl.server.cmd.ISoarCommandFactory;
import esac.archive.soar.sl.server.cmd.SoarCommandFactory;
import esac.archive.soar.sl.web.util.ConfigProperties;

import java.rmi.ConnectException;
import java.rmi.RemoteException;

import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The Class SoarService.
 */
public class SoarService extends ArchiveService implements ISoarService {
	
	/** The Constant SPRING_SERVICES_FILE. */
	private static final String SPRING_SERVICES_FILE = ConfigProperties.getProperty("soar.sl.web.spring.servicesFile");

	/** The logger. */
	private static Logger logger = Logger.getLogger(SoarService.class);

	/** The app context. */
	private static ApplicationContext appContext;
	
	/** The query manager service. */
	private static IQueryManagerIfsd queryManagerService;
	
	/** The data distribution service. */
	private static IDataDistributionIfsd dataDistributionService;
	
	/** The command factory. */
	private static ISoarCommandFactory commandFactory;
	
	/** The soar service. */
	private static SoarService SOAR_SERVICE;

	/**
	 * Gets a single instance of SoarService.
	 *
	 * @return single instance of SoarService
	 */
	public static SoarService getInstance() {
		if (SOAR_SERVICE == null)
			SOAR_SERVICE = new SoarService();
		return SOAR_SERVICE;
	}
	
	/**
	 * Gets the cmd factory.
	 *
	 * @return the cmd factory
	 */
	@Override
	final protected ISoarCommandFactory getCmdFactory() {
		if (commandFactory == null) {
			commandFactory = new SoarCommandFactory();
		}
		return commandFactory;
	}

	/**
	 * Gets the data distribution.
	 *
	 * @return the data distribution
	 * @throws RemoteServiceException the remote service exception
	 */
	protected IDataDistributionIfsd getDataDistribution()
			throws RemoteServiceException {
		logger.debug("Into SOLOService.getDataDistribution()");
		if (dataDistributionService == null) {
			try {
				setAppContext();
				dataDistributionService = (IDataDistributionIfsd) appContext
						.getBean("dataDistributionService");
			} catch (BeansException e) {

				if (e.getCause() instanceof ConnectException) {
					logger.error("[dataDistributionService] ConnectException: ",
							e);
					throw new RemoteServiceException(e);
				} else {
					throw e;
				}
			}
		}
		return dataDistributionService;
	}

	/**
	 * Gets the query manager.
	 *
	 * @return the query manager
	 * @throws RemoteServiceException the remote service exception
	 */
	public IQueryManagerIfsd getQueryManager() throws RemoteServiceException {
		logger.debug("Into SOLOService.getQueryManager()");
		if (queryManagerService == null) {
			try {
				setAppContext();
				queryManagerService = (IQueryManagerIfsd) appContext
						.getBean("queryManagerService");
			} catch (BeansException e) {

				if (e.getCause() instanceof ConnectException) {
					logger.error(
							"[getQueryManagerService] ConnectException: ", e);
					throw new RemoteServiceException(e);
				} else {
					throw e;
				}
			}

		}
		return queryManagerService;
	}

	/**
	 * Sets the app context.
	 */
	private void setAppContext() {
		logger.debug("Into SoarService.setAppContext()");
		if (appContext == null) {
			logger.debug("Application Context File [" + SPRING_SERVICES_FILE
					+ "]");
			appContext = new ClassPathXmlApplicationContext(
					SPRING_SERVICES_FILE);
		}
	}

	/**
	 * Do login.
	 *
	 * @param user the user
	 * @return the user to
	 * @throws UnknownUserException the unknown user exception
	 * @throws RemoteServiceException the remote service exception
	 * @throws InvalidPasswordException the invalid password exception
	 */
	final public UserTO doLogin(UserTO user) throws UnknownUserException,
			RemoteServiceException, InvalidPasswordException {
		logger.info("[doLogin] about to perform doLogin");
		try {
			IRequestManager invoker = new RequestManager(getCmdFactory()
					.getLoginCmd(getQueryManager(), user));
			
			// Do the actual process
			UserTO userTO = (UserTO) invoker.process();
			logger.info("[doLogin] finished");
			
			return userTO;
		} catch (RemoteException e) {
			throw new RemoteServiceException(e);
		} catch (RemoteServiceException e) {
			throw e;
		} catch (UnknownUserException e) {
			throw e;
		}
		catch (InvalidPasswordException e) {
			throw e;			
		}
		catch (Exception e) {
			throw new RuntimeArchiveNestedException(e);
		}
	}

	// Queries (through RequestManager)
	// -----------------------------------------------------------------------
	// -----------------------------------------------------------------------

	/**
	 * Do execute query.
	 *
	 * @param query the query
	 * @param user the user
	 * @return the i result bean
	 * @throws RemoteServiceException the remote service exception
	 * @throws AuthorizationException the authorization exception
	 */
	@Override
	final public IResultBean doExecuteQuery(QueryBean query, UserTO user)
			throws RemoteServiceException, AuthorizationException {
		logger.info("[doExecuteQuery] about to perform doExecuteQuery");
		IResultBean resultBean = super.doExecuteQuery(query, user);
		logger.info("[doExecuteQuery] finished");
		return resultBean;
	};

	/**
	 * Do execute two steps query.
	 *
	 * @param query the query
	 * @param coreEntity the core entity
	 * @param user the user
	 * @return the i result bean
	 * @throws RemoteServiceException the remote service exception
	 * @throws AuthorizationException the authorization exception
	 */
	@SuppressWarnings("rawtypes")
	@Override
	final public IResultBean doExecuteTwoStepsQuery(QueryBean query,
			IEntity coreEntity, UserTO user) throws RemoteServiceException,
			AuthorizationException {
		logger.info("[doExecuteTwoStepsQuery] about to perform doExecuteTwoStepsQuery");
		IResultBean resultBean = super.doExecuteTwoStepsQuery(query,
				coreEntity, user);
		logger.info("[doExecuteTwoStepsQuery] finished");
		return resultBean;
	}
}
