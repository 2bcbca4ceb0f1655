package com.sap.core.jpaas.security.saml2.service.cfg.provider;

public class SAML2JPaaSConfigurationProviderAccessor {

	private SAML2JPaaSConfigurationProvider boundProvider;

	/**
	 * Registration method that is injected by the OSGi framework.
	 * 
	 * @param provider
	 *            The service that will be used to retrieve the IPs
	 *            configurations.
	 */
	public synchronized void bindConfigurationProvider(SAML2JPaaSConfigurationProvider provider) {
		// The first call to getRegistry creates and initializes the singleton.
		SAML2JPaaSConfigurationRegistry.getRegistry().registerJPaaSConfigurationProvider(provider);
		boundProvider = provider;
	}

	/**
	 * Unregistration method that is injected by the OSGi framework.
	 * 
	 * @param provider
	 *            The service that will be unregistered
	 */
	public synchronized void unbindConfigurationProvider(SAML2JPaaSConfigurationProvider provider) {
		// The registered provider is cleared only if it is the one being unbound.
		if (boundProvider != provider) {
			return;
		}
		boundProvider = null;
		SAML2JPaaSConfigurationRegistry.getRegistry().unregisterJPaaSConfigurationProvider();
	}

}
