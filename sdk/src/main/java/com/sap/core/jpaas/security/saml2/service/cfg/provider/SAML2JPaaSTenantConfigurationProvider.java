package com.sap.core.jpaas.security.saml2.service.cfg.provider;

import java.io.IOException;

/**
 * Interface that should be published as an OSGi service
 * in order to provide SAML2 trust/key store management for IPs.
 *
 */
public interface SAML2JPaaSTenantConfigurationProvider {
	/**
	 * This method return the SAML2 configuration for a tenant
	 * @param tenantID the tenant ID to get the configuration for 
	 * @return SAML2 configuration in JSON format for this tenant.
	 * @throws IOException if an exception occurred during the data retrieval.
	 */
	String getConfiguration(String tenantID) throws IOException;
}
