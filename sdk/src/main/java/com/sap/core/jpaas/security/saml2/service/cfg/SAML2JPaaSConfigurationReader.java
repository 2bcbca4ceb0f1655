package com.sap.core.jpaas.security.saml2.service.cfg;

import com.sap.core.jpaas.security.saml2.service.cfg.accessor.ConfigurationAccessorFactory;

/**
 * Implementation of the SAML2 Service configuration reader. It reads the
 * configuration through the application configuration accessor.
 */
public class SAML2JPaaSConfigurationReader {

	/**
	 * Returns a new reader each call; the reader holds no state.
	 */
	public static SAML2JPaaSConfigurationReader getConfigurationFileReader() {
		return new SAML2JPaaSConfigurationReader();
	}

	public SAML2ConfigurationJPaaSImpl getConfiguration() {
		// A new accessor is created on every call; nothing is cached here.
		return ConfigurationAccessorFactory.createApplicationConfigurationAccessor().getConfiguration();
	}
}
