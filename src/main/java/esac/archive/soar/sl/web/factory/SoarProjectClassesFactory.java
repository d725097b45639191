/*
 * Gives the shared archive framework its SOAR-specific service, retrieval-bean factory and display
 * objects, which the framework then uses only through the returned interfaces. The display getters
 * pass the servlet request, the response and the result or error object straight into the new
 * display's constructor. The two credentials getters return null instead of an object.
 */
package esac.archive.soar.sl.web.factory;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.interfaces.ifcs.remoting.IArchiveService;
import esac.archive.absi.modules.cl.aio.bean.DataContainer;
import esac.archive.absi.modules.cl.aio.factory.ProjectClassesFactory;
import esac.archive.absi.modules.cl.aio.interfaces.CredentialsDisplayInterface;
import esac.archive.absi.modules.cl.aio.interfaces.CredentialsErrorDisplayInterface;
import esac.archive.absi.modules.cl.aio.interfaces.DataDisplayInterface;
import esac.archive.absi.modules.cl.aio.interfaces.DataRequestErrorDisplayInterface;
import esac.archive.absi.modules.cl.aio.interfaces.MetadataDisplayInterface;
import esac.archive.absi.modules.cl.aio.interfaces.MetadataErrorDisplayInterface;
import esac.archive.absi.modules.cl.aio.interfaces.RetrievalBeanFactoryInterface;
import esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean;
import esac.archive.soar.sl.web.service.SoarServiceImpl;
import esac.archive.soar.sl.web.view.SoarDataDisplay;
import esac.archive.soar.sl.web.view.data.SoarDataRequestErrorDisplay;
import esac.archive.soar.sl.web.view.metadata.SoarMetadataDisplay;
import esac.archive.soar.sl.web.view.metadata.SoarMetadataErrorDisplay;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Supplies the SOAR implementations that the shared archive framework asks for. Each getter builds
 * a new object on every call.
 */
public class SoarProjectClassesFactory extends ProjectClassesFactory {

	private static Logger logger = Logger.getLogger(SoarProjectClassesFactory.class);

	/**
	 * Creates SOAR specific services object
	 */
	@Override
	public IArchiveService getServer() {

		logger.debug("Info SoarProjectClassesFactory.getServer()");

		// SoarServiceImpl keeps its Spring context and looked-up services in static fields, so a
		// fresh instance per call does not rebuild the context once the first lookup has created
		// it.
		return new SoarServiceImpl();

	}

	/**
	 * Creates SOAR specific RetrievalBeanFactory object 
	 * (object that prepares the RetrievalBean depending on user's parameters)
	 */
	public RetrievalBeanFactoryInterface getRetrievalBeanFactory() {

		if (logger.isDebugEnabled()) {
			logger.debug("Info SoarProjectClassesFactory.getRetrievalBeanFactory()");
		}

		// The returned factory turns each result item into a RetrievalElement, defaulting
		// RetrievalType to PRODUCT and ProductType to SCIENCE. If any item's ProductType is
		// neither SCIENCE nor TELEMETRY, the whole set comes back null, because the conversion
		// exception is caught and logged there.
		return new SoarRetrievalBeanFactory();

	}

	/**
	 * Declared final, so subclasses cannot supply a credentials display here; callers receive
	 * null.
	 */
	public final CredentialsDisplayInterface getCredentialsDisplay(HttpServletRequest httpRequest, HttpServletResponse httpResponse, UserTO userTO) {

		if (logger.isDebugEnabled()) {
			logger.debug("Into SoarProjectClassesFactory.getCredentialsDisplay()");
		}

		return null;

	}

	/**
	 * Also final and returning null, so the exception passed in is not used by this factory.
	 */
	public final CredentialsErrorDisplayInterface getCredentialsErrorDisplay(HttpServletRequest httpRequest,
			HttpServletResponse httpResponse, Exception errorException) {

		if (logger.isDebugEnabled()) {
			logger.debug("Into SoarProjectClassesFactory.getCredentialsErrorDisplay()");
		}

		return null;

	}

	/**
	 * Creates a SOAR specific DataRequestErrorDisplay object
	 */
	@Override
	public DataRequestErrorDisplayInterface getDataErrorDisplay(HttpServlet invokingServlet,
			HttpServletRequest httpRequest, HttpServletResponse httpResponse, Exception errorException) {

		if (logger.isDebugEnabled()) {
			logger.debug("Into SoarProjectClassesFactory.getDataErrorDisplay()");
		}

		// The invoking servlet and the original exception are both handed on, so the error display
		// has what it needs to render the failure for that request.
		return new SoarDataRequestErrorDisplay(invokingServlet, httpRequest, httpResponse, errorException);
	}

	public final MetadataDisplayInterface getMetadataDisplay(HttpServletRequest request,
			HttpServletResponse response, DataContainer dataContainerOutput) {

		logger.debug("Into SoarProjectClassesFactory.getMetadataDisplay()");
		// The DataContainer carries the query output that SoarMetadataDisplay writes to the
		// response.
		return new SoarMetadataDisplay(request, response, dataContainerOutput);

	}

	@Override
	public DataDisplayInterface getDataDisplay(UserTO userTO, HttpServletRequest httpRequest, HttpServletResponse httpResponse, RetrievalResultbean retrievalResultBean) {

		if (logger.isDebugEnabled()) {
			logger.debug("Into SoarProjectClassesFactory.getDataDisplay()");
		}
		// The user and the retrieval result are passed together, so the display can work with both
		// the requester and what was retrieved.
		return new SoarDataDisplay(userTO, httpRequest, httpResponse, retrievalResultBean);

	}

	public final MetadataErrorDisplayInterface getMetadataErrorDisplay(HttpServletRequest request, HttpServletResponse response,
			Exception errorException, String returnType) {

		if (logger.isDebugEnabled()) {
			logger.debug("Into SoarProjectClassesFactory.getMetadataErrorDisplay()");
		}

		// returnType is forwarded unchanged to SoarMetadataErrorDisplay.
		return new SoarMetadataErrorDisplay(request, response, errorException, returnType);

	}

}
