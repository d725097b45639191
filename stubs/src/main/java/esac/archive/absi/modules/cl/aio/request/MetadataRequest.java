/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.modules.cl.aio.request;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.cl.aio.bean.DataContainer;
import esac.archive.absi.modules.cl.aio.bean.ProjectDetails;
import esac.archive.absi.modules.common.adqltoquerybean.QueryBeanFactory;
import esac.archive.absi.modules.common.querybean.QueryBean;

/**
 * Runs the query of a metadata request through the project's service.
 */
public class MetadataRequest {

	private final DataContainer dataContainerInput;
	private final ProjectDetails projectDetails;
	private final UserTO userTO;
	private DataContainer dataContainerOutput;

	public MetadataRequest(DataContainer dataContainerInput, ProjectDetails projectDetails, UserTO userTO) {
		this.dataContainerInput = dataContainerInput;
		this.projectDetails = projectDetails;
		this.userTO = userTO;
	}

	public void execute() throws Exception {
		QueryBean queryBean = new QueryBeanFactory().getQueryBean(dataContainerInput.getAdqlQuery(),
				dataContainerInput.getResourceClass());
		queryBean.setPage(dataContainerInput.getPage());
		queryBean.setPageSize(dataContainerInput.getPageSize());
		dataContainerInput.setResultBean(
				projectDetails.getProjectClassesFactory().getServer().doExecuteQuery(queryBean, userTO));
		dataContainerOutput = dataContainerInput;
	}

	public DataContainer getDataContainerOutput() {
		return dataContainerOutput;
	}
}
