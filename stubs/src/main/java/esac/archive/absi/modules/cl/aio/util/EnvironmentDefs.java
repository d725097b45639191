/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.modules.cl.aio.util;

import esac.archive.absi.modules.cl.aio.factory.ProjectClassesFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The framework's settings, read from aio-environment.properties on the class path.
 */
public final class EnvironmentDefs {

	private static final Properties SETTINGS = new Properties();

	static {
		try (InputStream in = EnvironmentDefs.class.getResourceAsStream("/aio-environment.properties")) {
			SETTINGS.load(in);
		} catch (IOException | NullPointerException e) {
			throw new IllegalStateException("Cannot read aio-environment.properties", e);
		}
	}

	private EnvironmentDefs() {
	}

	static String get(String name) {
		return SETTINGS.getProperty(name);
	}

	public static String getARCHIVE_MODEL() {
		return get("ARCHIVE_MODEL");
	}

	/** A new instance of the project's classes factory that the settings name. */
	public static ProjectClassesFactory getProjectClassesFactory() {
		try {
			return (ProjectClassesFactory) Class.forName(get("PROJECT_CLASSES_FACTORY")).getDeclaredConstructor()
					.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create the project classes factory", e);
		}
	}

	public static String getSERVERHOST() {
		return get("SERVERHOST");
	}

	/** Seconds. */
	public static int getSessionInactiveInterval() {
		return Integer.parseInt(get("SESSION_INACTIVE_INTERVAL"));
	}

	public static String getDEFAULT_USERNAME() {
		return get("DEFAULT_USERNAME");
	}

	public static String getDEFAULT_AIOPASSWORD() {
		return get("DEFAULT_AIOPASSWORD");
	}
}
