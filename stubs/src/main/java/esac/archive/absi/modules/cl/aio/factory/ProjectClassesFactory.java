/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.modules.cl.aio.factory;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.interfaces.ifcs.remoting.IArchiveService;
import esac.archive.absi.modules.cl.aio.bean.DataContainer;
import esac.archive.absi.modules.cl.aio.interfaces.DataDisplayInterface;
import esac.archive.absi.modules.cl.aio.interfaces.DataRequestErrorDisplayInterface;
import esac.archive.absi.modules.cl.aio.interfaces.MetadataDisplayInterface;
import esac.archive.absi.modules.cl.aio.interfaces.MetadataErrorDisplayInterface;
import esac.archive.absi.modules.cl.aio.interfaces.RetrievalBeanFactoryInterface;
import esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The project's classes that the framework's handlers use; named in the framework's settings.
 */
public abstract class ProjectClassesFactory {

	public abstract IArchiveService getServer();

	public abstract RetrievalBeanFactoryInterface getRetrievalBeanFactory();

	public abstract MetadataDisplayInterface getMetadataDisplay(HttpServletRequest request,
			HttpServletResponse response, DataContainer dataContainerOutput);

	public abstract MetadataErrorDisplayInterface getMetadataErrorDisplay(HttpServletRequest request,
			HttpServletResponse response, Exception errorException, String returnType);

	public abstract DataDisplayInterface getDataDisplay(UserTO userTO, HttpServletRequest httpRequest,
			HttpServletResponse httpResponse, RetrievalResultbean retrievalResultBean);

	public abstract DataRequestErrorDisplayInterface getDataErrorDisplay(HttpServlet invokingServlet,
			HttpServletRequest httpRequest, HttpServletResponse httpResponse, Exception errorException);
}
