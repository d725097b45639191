package esac.archive.soar.sl.web.util;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;

import org.apache.log4j.Logger;

public class SoarUtils {

	private static Logger logger = Logger.getLogger(SoarUtils.class);

	protected SoarUtils() {
		throw new UnsupportedOperationException();
	}

	/**
	 * The user's internet site may hold an X-Forwarded-For list ("client, proxy1, proxy2"): keeps
	 * its first address, the external one. A null user or site passes unchanged.
	 *
	 * @param user the user
	 * @return the same user
	 */
	public static UserTO updateUserIpToExternalIp(UserTO user) {
		if (user != null && user.getInternetSite() != null) {
			String externalIp = user.getInternetSite().split(",")[0].trim();
			logger.debug("User IP [" + user.getInternetSite() + "] -> [" + externalIp + "]");
			user.setInternetSite(externalIp);
		}
		return user;
	}
}
