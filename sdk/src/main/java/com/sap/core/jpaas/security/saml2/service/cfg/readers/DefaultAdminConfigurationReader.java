package com.sap.core.jpaas.security.saml2.service.cfg.readers;

import com.sap.core.jpaas.security.utils.TenantRetriever;

import java.io.IOException;

/**
 * In case default is requested for admin account,
 * this reads the default tenant of the admin account and
 * then returns its configuration if available.
 *
 */
class DefaultAdminConfigurationReader implements ConfigurationReader {

	/* (non-Javadoc)
	 * @see com.sap.core.jpaas.security.saml2.service.cfg.readers.ConfigurationReader#read()
	 */
	@Override
	public String read() throws IOException {
		// The account's default tenant must be resolved first, because that tenant's configuration
		// is what gets returned.
		String tenantId = fetchDefaultTenantOfAccount(getAccountName());
		
		ConfigurationReader configurationReader = createApplicationConfigurationReader(tenantId);
		return configurationReader.read();
	}
	
	/**
	 * Returns null when HC_ACCOUNT is not set. These package-private helpers can be overridden
	 * within the package.
	 */
	String getAccountName() {
		return System.getenv("HC_ACCOUNT");
	}

	String fetchDefaultTenantOfAccount(String account) throws IOException {
		return new TenantRetriever().fetchDefaultTenantNameForAccount(account);
	}

	ConfigurationReader createApplicationConfigurationReader(
			String tenantId) {
		return ConfigurationReaderFactory.createApplicationConfigurationReader(tenantId);
	}
	
}
