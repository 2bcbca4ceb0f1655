package com.sap.core.jpaas.security.saml2.service.cfg.provider;

/**
 *
 * SAML2JPaaSTenantConfigurationProvider Registry.
 *
 */
public class SAML2AdminJPaaSConfigurationRegistry {
    /**
     * Static, so every registry instance shares this one provider; it is null until something
     * registers.
     */
    private static SAML2JPaaSTenantConfigurationProvider provider = null;

    /**
     * Method that allows registering a SAML2JPaaSTenantConfigurationProvider
     * into the singleton registry.
     *
     * @param provider
     *            - The provider to register.
     */
    public void registerJPaaSConfigurationProvider(SAML2JPaaSTenantConfigurationProvider provider) {
        // Overwrites any earlier provider, so the most recent registration wins.
        SAML2AdminJPaaSConfigurationRegistry.provider = provider;
    }

    /**
     * Method that allows removing a SAML2JPaaSTenantConfigurationProvider from
     * the singleton registry.
     *
     * @param provider
     *            - The provider to unregister.
     */
    public void unregisterJPaaSConfigurationProvider(SAML2JPaaSTenantConfigurationProvider provider) {
        if (SAML2AdminJPaaSConfigurationRegistry.provider == provider) {
            SAML2AdminJPaaSConfigurationRegistry.provider = null;
        }
    }

    /**
     * Method that returns the registered SAML2JPaaSTenantConfigurationProvider.
     *
     * @return - The registered provider
     */
    public static SAML2JPaaSTenantConfigurationProvider getProvider() {
        // Null when no provider has been registered yet, or after the current provider is unregistered.
        return SAML2AdminJPaaSConfigurationRegistry.provider;
    }

}
