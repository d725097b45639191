package esac.archive.soar.sl.web.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The web layer's settings, read once from soar-sl-web.properties on the class path.
 */
public class ConfigProperties {

	private static Logger logger = Logger.getLogger(ConfigProperties.class);

	private static final String SETTINGS_FILE = "/soar-sl-web.properties";

	private static final Properties PROPERTIES = new Properties();

	static {
		try (InputStream in = ConfigProperties.class.getResourceAsStream(SETTINGS_FILE)) {
			PROPERTIES.load(in);
		} catch (IOException | NullPointerException e) {
			logger.error("Cannot read " + SETTINGS_FILE, e);
		}
	}

	protected ConfigProperties() {
		throw new UnsupportedOperationException();
	}

	/**
	 * @param key the setting's name
	 * @return its value, or null when it is not set
	 */
	public static String getProperty(String key) {
		return PROPERTIES.getProperty(key);
	}
}
