/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.interfaces.common.transferobjects.controls;

import java.io.Serializable;

/**
 * A user of the archive and where the request came from.
 */
public class UserTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String userName;
	private final String password;
	private String internetSite;
	private String dnsName;
	private String environment;
	private String origin;

	public UserTO(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getInternetSite() {
		return internetSite;
	}

	public void setInternetSite(String internetSite) {
		this.internetSite = internetSite;
	}

	public void setDnsName(String dnsName) {
		this.dnsName = dnsName;
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}
}
