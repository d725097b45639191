/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.modules.cl.aio.bean;

import esac.archive.absi.modules.cl.aio.factory.ProjectClassesFactory;

/**
 * The project a request runs for: its classes factory.
 */
public class ProjectDetails {

	private final ProjectClassesFactory projectClassesFactory;

	public ProjectDetails(ProjectClassesFactory projectClassesFactory) {
		this.projectClassesFactory = projectClassesFactory;
	}

	public ProjectClassesFactory getProjectClassesFactory() {
		return projectClassesFactory;
	}
}
