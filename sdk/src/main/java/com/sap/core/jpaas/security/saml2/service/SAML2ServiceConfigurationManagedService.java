/*
 * An OSGi ManagedService that hands each configuration update from Configuration Admin to
 * SAML2ServiceConfigurationAccessor, which caches it and applies it to the settings singleton.
 * Configuration Admin passes null when no configuration exists, and SAML2ServiceConfiguration then
 * falls back to its defaults.
 */
package com.sap.core.jpaas.security.saml2.service;

import java.util.Dictionary;

import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SAML2ServiceConfigurationManagedService implements
		ManagedService {

	@SuppressWarnings("unused")
	private static final Logger logger = LoggerFactory
			.getLogger(SAML2ServiceConfigurationManagedService.class);

	/**
	 * Passes the updated configuration properties on to the configuration accessor.
	 */
	public void updated(Dictionary saml2Properties)
			throws ConfigurationException {
		SAML2ServiceConfigurationAccessor.updateProperties(saml2Properties);
	}

}
