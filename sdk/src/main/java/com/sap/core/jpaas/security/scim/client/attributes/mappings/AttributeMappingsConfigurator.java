package com.sap.core.jpaas.security.scim.client.attributes.mappings;

import com.sap.core.jpaas.security.scim.client.cfg.SCIMUserMapping;

/**
 * Interface definition of a component that should retrieve and write mapping between User Management and SCIM user attributes.
 *
 */
public interface AttributeMappingsConfigurator {
	/**
	 * Retrieves the mapping between User Management and SCIM user attributes.
	 * 
	 * @param providerRegistrationId the registration ID of the user provider for which the mappings should be fetched
	 * @return the mapping data object
	 * @throws AttributeMappingException
	 */
	public SCIMUserMapping getAttributeMappings(String providerRegistrationId) throws AttributeMappingException;
	
	/**
	 * Stores the mapping between User Management and SCIM user attributes.
	 * 
	 * @param providerRegistrationId the registration ID of the user provider for which the mappings should be stored
	 * @param attributeMappings the mapping data object
	 * @throws AttributeMappingException
	 */
	public void writeAttributeMappings(String providerRegistrationId, SCIMUserMapping attributeMappings) throws AttributeMappingException;
}
