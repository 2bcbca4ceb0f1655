/*
 * Chooses a ConfigurationReader: the shared file-system reader for default configuration, or a new
 * domain DB reader per call whose path embeds the tenant id, with admin and application settings
 * under separate path segments.
 */
package com.sap.core.jpaas.security.saml2.service.cfg.readers;

public class ConfigurationReaderFactory {

    /**
     * The %s placeholder is filled with the tenant id.
     */
    private static final String SAML2_CONFIGURATION_PATH = "rest/configuration/tenant/%s/saml2/saml2_cfg.json";
    private static final String SAML2_ADMIN_CONFIGURATION_PATH = "rest/configuration/tenant/%s/saml2_admin/saml2_cfg.json";

    public static ConfigurationReader createDefaultConfigurationReader() {
		return FileSystemConfigurationReader.getInstance();
	}

    public static ConfigurationReader createAdminConfigurationReader(String tenantId) {
        return new DomainDBConfigurationReader(tenantId, String.format(SAML2_ADMIN_CONFIGURATION_PATH, tenantId));
    }

    public static ConfigurationReader createApplicationConfigurationReader(String tenantId) {
        return new DomainDBConfigurationReader(tenantId, String.format(SAML2_CONFIGURATION_PATH, tenantId));
    }
	
}
