package com.sap.core.jpaas.security.auth.service.internal;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

/**
 * Configuration for the authentication stack. The parameter passed is an array of modules to be added to the
 * authentication stack.
 * 
 */
public class AuthenticationStackConfiguration extends Configuration {

	/**
	 * Returned for every name, and the array itself is handed out rather than a copy.
	 */
	private AppConfigurationEntry[] stack;

	/**
	 * Constructor of this class.
	 * 
	 * @param stack
	 *            information for setting authentication stack configuration entries.
	 */
	public AuthenticationStackConfiguration(AppConfigurationEntry[] stack) {
		this.stack = stack;
	}

	/*
	 * @see javax.security.auth.login.Configuration#getAppConfigurationEntry(java.lang.String)
	 */
	@Override
	public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
		return stack;
	}

}
