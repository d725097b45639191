/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.modules.cl.aio.servlet;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.cl.aio.factory.ProjectClassesFactory;
import esac.archive.absi.modules.cl.aio.util.EnvironmentDefs;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Answers a data retrieval request: its parameters name the products to retrieve.
 */
public abstract class DataHandler extends AIOServlet {

	private static final long serialVersionUID = 1L;

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		ProjectClassesFactory factory = EnvironmentDefs.getProjectClassesFactory();
		try {
			UserTO userTO = getUserDetails(request);
			HashSet<RetrievalElement> elements = factory.getRetrievalBeanFactory()
					.getRetrievalElementSet(toResultBean(request));
			if (elements == null) {
				throw new IllegalArgumentException(
						"Invalid retrieval request for ProductType [" + request.getParameter("ProductType") + "]");
			}
			RetrievalResultbean retrievalResultBean = factory.getServer()
					.doRetrieveData(new RetrievalBean(userTO.getUserName(), null, elements), userTO);
			factory.getDataDisplay(userTO, request, response, retrievalResultBean).show();
		} catch (Exception e) {
			try {
				factory.getDataErrorDisplay(this, request, response, e).show();
			} catch (Exception e2) {
				throw new ServletException(e2);
			}
		}
	}

	/**
	 * One item per value of the parameters given several times, each with the single-valued
	 * parameters copied into it.
	 */
	@SuppressWarnings("unchecked")
	private ResultBean toResultBean(HttpServletRequest request) {
		Map<String, String[]> parameters = request.getParameterMap();
		int items = 1;
		for (String[] values : parameters.values()) {
			items = Math.max(items, values.length);
		}
		ResultBean resultBean = new ResultBean();
		for (int i = 0; i < items; i++) {
			ResultBeanItem item = new ResultBeanItem();
			for (Map.Entry<String, String[]> parameter : parameters.entrySet()) {
				String[] values = parameter.getValue();
				if (values.length == 1 || i < values.length) {
					item.getAttributes().put(parameter.getKey(), values[values.length == 1 ? 0 : i]);
				}
			}
			resultBean.addItem(item);
		}
		return resultBean;
	}
}
