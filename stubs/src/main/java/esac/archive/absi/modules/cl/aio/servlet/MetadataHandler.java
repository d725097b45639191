/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.modules.cl.aio.servlet;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.cl.aio.bean.DataContainer;
import esac.archive.absi.modules.cl.aio.bean.ProjectDetails;
import esac.archive.absi.modules.cl.aio.factory.ProjectClassesFactory;
import esac.archive.absi.modules.cl.aio.util.EnvironmentDefs;
import esac.archive.absi.modules.cl.aio.util.Translator;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Answers a metadata query: ADQLQUERY, RESOURCE_CLASS, RETURN_TYPE, PAGE (default 1), PAGE_SIZE
 * (default: the whole result) and STREAMED_FORMAT.
 */
public abstract class MetadataHandler extends AIOServlet {

	private static final long serialVersionUID = 1L;

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		ProjectClassesFactory factory = EnvironmentDefs.getProjectClassesFactory();
		String returnType = Translator.getValueNotNull(request, "RETURN_TYPE");
		try {
			DataContainer dataContainerInput = new DataContainer();
			dataContainerInput.setAdqlQuery(request.getParameter("ADQLQUERY"));
			dataContainerInput.setResourceClass(Translator.getValueNotNull(request, "RESOURCE_CLASS"));
			dataContainerInput.setReturnType(returnType);
			String page = Translator.getValueNotNull(request, "PAGE");
			if (!page.isEmpty()) {
				dataContainerInput.setPage(Integer.parseInt(page));
			}
			String pageSize = Translator.getValueNotNull(request, "PAGE_SIZE");
			if (!pageSize.isEmpty()) {
				dataContainerInput.setPageSize(Integer.parseInt(pageSize));
			}
			dataContainerInput.setStreamedFormat(
					"true".equalsIgnoreCase(Translator.getValueNotNull(request, "STREAMED_FORMAT")));

			DataContainer dataContainerOutput = processRequest(dataContainerInput, new ProjectDetails(factory),
					getUserDetails(request));
			factory.getMetadataDisplay(request, response, dataContainerOutput).show();
		} catch (Exception e) {
			factory.getMetadataErrorDisplay(request, response, e, returnType).show();
		}
	}

	/** Runs the request and answers its result. */
	public abstract DataContainer processRequest(DataContainer dataContainerInput, ProjectDetails projectDetails,
			UserTO userTO) throws Exception;
}
