/*
 * Base servlet that, once at initialisation, points DataModelParser at the archive model. It keeps
 * the project classes factory, and the SoarServiceImpl that factory supplies, for subclasses to
 * read through the two getters.
 */
package esac.archive.soar.sl.web.servlet;

import esac.archive.absi.modules.cl.aio.factory.ProjectClassesFactory;
import esac.archive.absi.modules.cl.aio.servlet.AIOServlet;
import esac.archive.absi.modules.cl.aio.util.EnvironmentDefs;
import esac.archive.absi.modules.common.adqltoquerybean.DataModelParser;
import esac.archive.soar.sl.web.service.SoarServiceImpl;

import javax.servlet.ServletException;

import org.apache.log4j.Logger;

public abstract class SoarGenericServlet extends AIOServlet {

	private static final long serialVersionUID = 4628870842568774792L;

	private static final Logger LOG = Logger
			.getLogger(SoarGenericServlet.class);

	private SoarServiceImpl soarService;

	private ProjectClassesFactory projectClassesFactory;

	@Override
	public final void init() throws ServletException {
		// Both fields stay null until init completes, so the getters return null before then.
		super.init();
		try {
			DataModelParser.setModel(EnvironmentDefs.getARCHIVE_MODEL());
			projectClassesFactory = EnvironmentDefs.getProjectClassesFactory();
			// A server that is not a SoarServiceImpl throws a ClassCastException, which is
			// reported as a ServletException like any other failure here.
			soarService = (SoarServiceImpl) projectClassesFactory.getServer();
		} catch (Exception e) {
			LOG.error("Error setting Alias Table", e);
			throw new ServletException("Error setting Alias Table", e);
		}
	}

	public final SoarServiceImpl getSoarService() {
		return soarService;
	}

	public final ProjectClassesFactory getProjectClassesFactory() {
		return projectClassesFactory;
	}

}
