/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.modules.cl.aio.view;

import esac.archive.absi.interfaces.common.model.exceptions.AuthorizationException;
import esac.archive.absi.modules.cl.aio.exceptions.NoResultsException;
import esac.archive.absi.modules.cl.aio.interfaces.MetadataErrorDisplayInterface;

import java.io.IOException;
import java.io.UncheckedIOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Answers a failed metadata request with a status and the exception's message: a VOTable error
 * document when VOTABLE was asked, a small HTML page otherwise, or plain text (displayHTTP).
 */
public class MetadataErrorDisplay implements MetadataErrorDisplayInterface {

	protected HttpServletRequest request;
	protected HttpServletResponse response;
	protected Exception errorException;
	protected String returnType;
	protected int errorCode;

	public MetadataErrorDisplay(HttpServletRequest request, HttpServletResponse response, Exception errorException,
			String returnType) {
		this.request = request;
		this.response = response;
		this.errorException = errorException;
		this.returnType = returnType;
	}

	/** 401 for an AuthorizationException, 404 for a NoResultsException, 500 otherwise. */
	public void setErrorCode() {
		if (errorException instanceof AuthorizationException) {
			errorCode = HttpServletResponse.SC_UNAUTHORIZED;
		} else if (errorException instanceof NoResultsException) {
			errorCode = HttpServletResponse.SC_NOT_FOUND;
		} else {
			errorCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
		}
	}

	@Override
	public void show() {
		setErrorCode();
		String message = escape(String.valueOf(errorException.getMessage()));
		if ("VOTABLE".equalsIgnoreCase(returnType)) {
			write("application/x-votable+xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ "<VOTABLE version=\"1.3\" xmlns=\"http://www.ivoa.net/xml/VOTable/v1.3\">\n"
					+ "<RESOURCE type=\"results\">\n<INFO name=\"QUERY_STATUS\" value=\"ERROR\">" + message
					+ "</INFO>\n</RESOURCE>\n</VOTABLE>\n");
		} else {
			write("text/html", "<html><head><title>Error " + errorCode + "</title></head><body><h1>Error "
					+ errorCode + "</h1><p>" + message + "</p></body></html>\n");
		}
	}

	public void displayHTTP() {
		setErrorCode();
		write("text/plain", String.valueOf(errorException.getMessage()));
	}

	private void write(String contentType, String body) {
		response.setStatus(errorCode);
		response.setContentType(contentType);
		try {
			response.getWriter().print(body);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
