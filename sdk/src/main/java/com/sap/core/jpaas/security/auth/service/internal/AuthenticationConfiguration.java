package com.sap.core.jpaas.security.auth.service.internal;

import java.util.List;
import java.util.Map;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

/**
 * Customized configuration. The parameter passed is a Map of <term,&nbsp;list of login modules>.
 * 
 */
public class AuthenticationConfiguration extends Configuration {

	/**
	 * Keyed by login configuration name; the map is kept as passed, not copied.
	 */
	private Map<String, List<AppConfigurationEntry>> configurationEntries;

	/**
	 * Constructor of this class.
	 * 
	 * @param configurationEntries
	 *            information to set for configuration entries.
	 */
	public AuthenticationConfiguration(Map<String, List<AppConfigurationEntry>> configurationEntries) {
		this.configurationEntries = configurationEntries;
	}

	/*
	 * @see javax.security.auth.login.Configuration#getAppConfigurationEntry(java.lang.String)
	 */
	@Override
	public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
		// An unknown name returns null, so LoginContext falls back to its "other" entry. A known
		// name with an empty list returns an empty array.
		AppConfigurationEntry[] result = null;
		List<AppConfigurationEntry> list = configurationEntries.get(name);
		if (list != null) {
			result = new AppConfigurationEntry[0];
			result = list.toArray(result);
		}
		return result;
	}

}
