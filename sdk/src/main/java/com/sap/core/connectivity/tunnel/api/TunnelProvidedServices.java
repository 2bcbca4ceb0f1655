package com.sap.core.connectivity.tunnel.api;

/**
 * Use this class to retrieve tunnel provided services
 * Examples:
 * <pre><code>
 * 
 * TunnelIdService tunnelIdService = TunnelProvidedServices.getService(TunnelIdService.class);
 * TunnelManagement tunnelManagement = TunnelProvidedServices.getService(TunnelManagement.class);
 * 
 * </code></pre>
 */
public class TunnelProvidedServices {

    /**
     * No register method here, so implementations come only from ServiceLoader and are cached
     * after the first lookup.
     */
    private static final TunnelServiceRegistry<TunnelProvidedService> registry = new TunnelServiceRegistry<TunnelProvidedService>();

    private TunnelProvidedServices() {
    }

    /**
     * Throws LookupException when no implementation is found.
     */
    public static <T extends TunnelProvidedService> T getService(Class<T> interfaceClass) {
        return registry.getService(interfaceClass);
    }
}
