package esac.archive.soar.sl.web.service;

import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.model.exceptions.AuthorizationException;
import esac.archive.absi.interfaces.common.model.exceptions.InvalidPasswordException;
import esac.archive.absi.interfaces.common.model.exceptions.QuotaExceededException;
import esac.archive.absi.interfaces.common.model.exceptions.RemoteServiceException;
import esac.archive.absi.interfaces.common.model.exceptions.RuntimeArchiveNestedException;
import esac.archive.absi.interfaces.common.model.exceptions.UnknownUserException;
import esac.archive.absi.interfaces.common.resultbean.IResultBean;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.interfaces.sl.requestmanager.IRequestManager;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean;
import esac.archive.absi.modules.sl.requestmanager.RequestManager;
import esac.archive.absi.modules.sl.server.ArchiveService;
import esac.archive.soar.ifsd.model.actions.IDataDistributionSoar;
import esac.archive.soar.ifsd.model.actions.IQueryManagerSoar;
import esac.archive.soar.sl.web.service.cmd.ISoarCommandFactory;
import esac.archive.soar.sl.web.service.cmd.SoarCommandFactory;
import esac.archive.soar.sl.web.util.SoarUtils;

import java.rmi.ConnectException;
import java.rmi.RemoteException;

import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Generic Service implementation class for web application server.
 */
public class SoarServiceImpl extends ArchiveService {

	private static Logger logger = Logger.getLogger(SoarServiceImpl.class);

	/**
	 * These fields are static, so the Spring context and both service beans are shared by every
	 * instance and looked up only once while they stay non-null.
	 */
	private static ApplicationContext appContext;
	private static IQueryManagerSoar queryManagerService;
	private static IDataDistributionSoar dataDistributionService;

	private static ISoarCommandFactory commandFactory;

	/**
	 * Returns a command factory intialized.
	 * 
	 * @return a <code>CommandFactory</code> object to be used to create the different commands.
	 */
	@Override
	protected final ISoarCommandFactory getCmdFactory() {
		// Created on first use and then shared by all instances through the static field.
		if (this.commandFactory == null) {
			this.commandFactory = new SoarCommandFactory();
		}	
		return this.commandFactory;
	}


	/**
	 * Gets the IDataDistribution instance from Spring beans configuration file
	 * 
	 * @return DD bean
	 * @throws RemoteServiceException when can not connect with services
	 */
	@Override
	public IDataDistributionSoar getDataDistribution() throws RemoteServiceException {

		if (this.dataDistributionService == null) {

			try {

				// The context must exist before getBean. The first call loads services-config.xml
				// from the classpath.
				this.setAppContext();

				this.dataDistributionService = (IDataDistributionSoar) this.appContext.getBean("dataDistributionService");

			} catch (BeansException e) {

				// Only a connection failure becomes RemoteServiceException; other bean errors
				// propagate unchanged. In both cases the field stays null, so the next call tries
				// the lookup again.
				if (e.getCause() instanceof ConnectException) {
					this.logger.error("[dataDistributionService] ConnectException: ", e);
					throw new RemoteServiceException(e);

				} else {
					throw e;
				}

			}
		}
		return this.dataDistributionService;
	}




	/**
	 * Gets the IQueryManagerSoar instance from Spring beans config file.
	 * 
	 * @return BDI bean
	 * @throws RemoteServiceException when can not connect with services
	 */
	@Override
	public IQueryManagerSoar getQueryManager() throws RemoteServiceException {

		if (this.queryManagerService == null) {

			try {

				this.setAppContext();
				this.queryManagerService = (IQueryManagerSoar) this.appContext.getBean("queryManagerService");

			} catch (BeansException e) {

				// Same rule as for the data distribution bean: connection failures are wrapped and
				// other errors rethrown, and a failed lookup is retried on the next call.
				if (e.getCause() instanceof ConnectException) {
					this.logger.error("[getQueryManagerService] ConnectException: ", e);
					throw new RemoteServiceException(e);

				} else {
					throw e;
				}

			}
		}

		return this.queryManagerService;
	}



	/**
	 * Initializes application context from configuration files.
	 */
	private void setAppContext() {

		synchronized (SoarServiceImpl.class) {
			if (this.appContext == null) {

				this.logger.debug("Application Context does not exist. Creating new app context.");

				String appContextLocation = "classpath:services-config.xml";

				this.logger.debug("Application Context file location is: " + appContextLocation);

				// If building the context throws, appContext stays null and the next bean lookup tries
				// to build it again.
				this.appContext = new ClassPathXmlApplicationContext(appContextLocation);

				this.logger.debug("App context created");

			}
		}
	}

	/**
	 * Executes query, after updating the user IP to the external IP
	 *
	 * @param queryBean the query
	 * @param userTO the UserTO object
	 * @return query results
	 * @throws RemoteServiceException
	 * @throws AuthorizationException
	 */
	@Override
	public final IResultBean doExecuteQuery(final QueryBean queryBean, UserTO userTO) throws RemoteServiceException,
	AuthorizationException {

		this.logger.info("[doExecuteQuery] about to perform doExecuteQuery");

		// The user's IP is updated before delegating, so the superclass query runs with the
		// updated UserTO.
		SoarUtils.updateUserIpToExternalIp(userTO);

		IResultBean resultBean = super.doExecuteQuery(queryBean, userTO);

		logger.info("[doExecuteQuery] finished");

		return resultBean;

	}


	/**
	 * Executes login
	 *
	 * @param user
	 * @return <code>UserTO</code> if login successful
	 * @throws RemoteServiceException
	 * @throws InvalidPasswordException
	 * @throws UnknownUserException
	 */
	public final UserTO doLogin(final UserTO user) throws UnknownUserException, RemoteServiceException,
	InvalidPasswordException {

		this.logger.info("[doLogin] about to perform doLogin");

		try {
			// The login command runs against the query manager, so a first login may also trigger
			// creation of the Spring context.
			IRequestManager invoker = new RequestManager(this.getCmdFactory().getLoginCmd(this.getQueryManager(), user));
			UserTO userTO = (UserTO)invoker.process();

			this.logger.info("[doLogin] finished");
			return userTO;

		} catch (RemoteException e) {
			// The specific catches must stay ahead of the final catch of Exception. Declared
			// exceptions are rethrown unchanged; anything else is wrapped in the runtime nested
			// exception.
			throw new RemoteServiceException(e);

		} catch (RemoteServiceException e) {
			throw e;

		} catch (UnknownUserException e) {
			throw e;

		} catch (InvalidPasswordException e) {
			throw e;

		} catch (Exception e) {
			throw new RuntimeArchiveNestedException(e);
		}
	}

	/**
	 * Executes a 2 step query
	 *
	 * @param query
	 * @param coreEntity
	 * @param user
	 * @return IResultBean
	 * @throws RemoteServiceException
	 * @throws AuthorizationException
	 */
	@Override
	public final IResultBean doExecuteTwoStepsQuery(QueryBean query, IEntity coreEntity, UserTO user) throws RemoteServiceException, AuthorizationException {
		
		logger.info("[doExecuteTwoStepsQuery] about to perform doExecuteTwoStepsQuery");
		
		// No IP update is done here, unlike doExecuteQuery and doRetrieveData.
		IResultBean resultBean = super.doExecuteTwoStepsQuery(query, coreEntity, user);
		
		logger.info("[doExecuteTwoStepsQuery] finished");
		
		return resultBean;
		
	}


	/**
	 * Executes retrieval of obs
	 *
	 * @param retrievalBean
	 * @param userTO
	 * @return RetrievalResultbean
	 * @throws RemoteServiceException
	 * @throws QuotaExceededException 
	 * @throws AuthorizationException
	 */
	@Override
	public final RetrievalResultbean doRetrieveData(RetrievalBean retrievalBean, UserTO userTO) throws RemoteServiceException, QuotaExceededException, AuthorizationException {

		// This is the same IP update as in doExecuteQuery, done before the superclass retrieval.
		SoarUtils.updateUserIpToExternalIp(userTO);
		return  super.doRetrieveData(retrievalBean, userTO);

	}
}
