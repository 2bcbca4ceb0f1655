/*
 * Wraps a named destination and loads its configuration on the first call to any getter that needs
 * it. The configuration is then reused for every later getter on the same instance. Each getter
 * reads one property or keystore from that configuration.
 */
package com.sap.core.jpaas.security.utils.connection.impl;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.jpaas.security.utils.connection.ConnectionException;
import com.sap.core.jpaas.security.utils.connectivity.ConnectivityConfigurationUtil;
import com.sap.core.jpaas.security.utils.connectivity.ConnectivityException;

import java.security.KeyStore;

/**
 * Represents PaaS destination configuration. Pattern used: lazy loading proxy
 */
public class Destination {

	private static final String SYSTEM_PROXY_KEY = "SystemProxy";
	private static final String ENABLE_DIRECT_COMMUNICATION_KEY = "EnableDirectCommunication";

	private final String destinationName;
	private DestinationConfiguration configuration;

	public Destination(String destinationName) {
		this.destinationName = destinationName;
	}

	public String getName() {
		return destinationName;
	}

	/**
	 * Get the system proxy of the destination
	 * 
	 * @return
	 */
	public String getSystemProxy() {
		initConfiguration();
		return configuration.getProperty(SYSTEM_PROXY_KEY);
	}

	/**
	 * Get mandatory url for http/s destination type
	 * 
	 * @return
	 */
	public String getURL() {
		initConfiguration();
		return configuration.getProperty("URL");
	}

	public KeyStore getTrustStore() {
		initConfiguration();
		return configuration.getTrustStore();
	}

	public KeyStore getKeyStore() {
		initConfiguration();
		return configuration.getKeyStore();
	}

	public String getKeyStorePassword() {
		initConfiguration();
		return configuration.getProperty("KeyStorePassword");
	}

	public String getAuthenticationType() {
		initConfiguration();
		return configuration.getProperty("Authentication");
	}

	public String getUserName() {
		initConfiguration();
		return configuration.getProperty("User");
	}

	public String getUserPassword() {
		initConfiguration();
		return configuration.getProperty("Password");
	}

	public boolean isDirectCommunicationEnabled() {
		initConfiguration();
		// Boolean.valueOf gives true only for the text true in any case, so a missing property
		// turns direct communication off.
		return Boolean.valueOf(configuration.getProperty(ENABLE_DIRECT_COMMUNICATION_KEY));
	}

	private void initConfiguration() {
		// If loading fails, the field stays null and the next getter tries the lookup again.
		if (this.configuration == null) {
			this.configuration = createConfiguration();
		}
	}

	private DestinationConfiguration createConfiguration() {
		try {
			return getDestinationConfiguration();
		} catch (ConnectivityException e) {
			// The checked lookup failure is rethrown as a ConnectionException; since this method
			// declares no checked exception, that type must be unchecked and it reaches callers of
			// every getter.
			throw new ConnectionException("Error while gettting destination configuration for [" + destinationName
					+ "] destination.", e);
		}
	}

	/**
	 * Package-private, so a subclass in this package can replace the configuration lookup.
	 */
	DestinationConfiguration getDestinationConfiguration() throws ConnectivityException {
		return ConnectivityConfigurationUtil.getDestinationConfiguration(destinationName);
	}

	@Override
	public String toString() {
		return destinationName;
	}

}
