/*
 * Static access point for consumable services. All three methods hand their call to one registry
 * held in a static field, so services added with registerService and removal by clear are shared
 * by every caller of getService loaded by the same class loader.
 */
package com.sap.core.connectivity.tunnel.api;

/**
 * Use this class to retrieve services when you require them. <p>
 * 
 * Example: TunnelConsumableServices.getService(TunnelServerProtocolProvider.class).getTunnelProtol();
 */
public class TunnelConsumableServices {

    private static final TunnelServiceRegistry<TunnelConsumableService> registry = new TunnelServiceRegistry<TunnelConsumableService>();

    /**
     * The private constructor stops instances from being created, so the class is used only
     * through its static methods.
     */
    private TunnelConsumableServices() {
    }

    public static <T extends TunnelConsumableService> T getService(Class<T> interfaceClass) {
        return registry.getService(interfaceClass);
    }

    public static <T extends TunnelConsumableService> void registerService(Class<T> interfaceClass, T implementation) {
        registry.registerService(interfaceClass, implementation);
    }

    public static <T extends TunnelConsumableService> void clear() {
        registry.clear();
    }

}
