/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.modules.cl.aio.view;

import esac.archive.absi.interfaces.common.model.exceptions.AuthorizationException;
import esac.archive.absi.modules.cl.aio.bean.ErrorBean;
import esac.archive.absi.modules.cl.aio.exceptions.NoResultsException;
import esac.archive.absi.modules.cl.aio.interfaces.DataRequestErrorDisplayInterface;
import esac.archive.absi.modules.cl.aio.util.Translator;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Answers a failed data request: getErrorCode() gives its status and message, the project's
 * subclass writes them.
 */
public abstract class DataRequestErrorDisplay implements DataRequestErrorDisplayInterface {

	public static final int NOT_AUTHORIZED_CODE = HttpServletResponse.SC_UNAUTHORIZED;
	public static final String NOT_AUTHORIZED_MESSAGE = "Not authorized";
	public static final int NO_RESULTS_CODE = HttpServletResponse.SC_NOT_FOUND;
	public static final String NO_RESULTS_MESSAGE = "No results found";
	public static final int INTERNAL_ERROR_CODE = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
	public static final String INTERNAL_ERROR_MESSAGE = "Internal error";

	protected HttpServlet invokingServlet;
	protected HttpServletRequest request;
	protected HttpServletResponse response;
	protected Exception errorException;
	/** The request's PROTOCOL parameter, "" when absent. */
	protected String protocol;

	public DataRequestErrorDisplay(HttpServlet invokingServlet, HttpServletRequest request,
			HttpServletResponse response) {
		this(invokingServlet, request, response, null);
	}

	public DataRequestErrorDisplay(HttpServlet invokingServlet, HttpServletRequest request,
			HttpServletResponse response, Exception errorException) {
		this.invokingServlet = invokingServlet;
		this.request = request;
		this.response = response;
		this.errorException = errorException;
		this.protocol = Translator.getValueNotNull(request, "PROTOCOL");
	}

	/** 401 for an AuthorizationException, 404 for a NoResultsException, 500 otherwise. */
	public ErrorBean getErrorCode() {
		ErrorBean errorBean = new ErrorBean();
		if (errorException instanceof AuthorizationException) {
			errorBean.setCode(NOT_AUTHORIZED_CODE);
			errorBean.setMessage(NOT_AUTHORIZED_MESSAGE);
		} else if (errorException instanceof NoResultsException) {
			errorBean.setCode(NO_RESULTS_CODE);
			errorBean.setMessage(NO_RESULTS_MESSAGE);
		} else {
			errorBean.setCode(INTERNAL_ERROR_CODE);
			errorBean.setMessage(INTERNAL_ERROR_MESSAGE);
		}
		return errorBean;
	}
}
