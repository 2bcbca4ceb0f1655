package com.sap.core.jpaas.security.saml2.service.cfg.provider;

public class SAML2JPaaSConfigurationProviderAccessor {

	/**
	 * Registration method that is injected by the OSGi framework.
	 * 
	 * @param provider
	 *            The service that will be used to retrieve the IPs
	 *            configurations.
	 */
	public void bindConfigurationProvider(SAML2JPaaSConfigurationProvider provider) {
		// The first call to getRegistry creates and initializes the singleton.
		SAML2JPaaSConfigurationRegistry.getRegistry().registerJPaaSConfigurationProvider(provider);
	}

	/**
	 * Unregistration method that is injected by the OSGi framework.
	 * 
	 * @param provider
	 *            The service that will be unregistered
	 */
	public void unbindConfigurationProvider(SAML2JPaaSConfigurationProvider provider) {
		// The argument is ignored. Whatever provider is currently registered is cleared.
		SAML2JPaaSConfigurationRegistry.getRegistry().unregisterJPaaSConfigurationProvider();
	}

}
