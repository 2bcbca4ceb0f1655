package com.sap.core.connectivity.tunnel.api.management;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

/**
 * DefaultTracingConfiguration reports tracing as off for every tunnel.
 */
public interface TracingConfiguration extends TunnelConsumableService {

    /**
     * @return <code>true</code> if tracing is enabled for this tunnel
     */
    boolean isTracingEnabled(String tunnelId);

    /**
     * Add an event listener which will be notified after tracing settings have
     * been modified 
     */
    void addListener(TracingConfigurationChangeListener listener);
    
    /**
     * Remove an event listener 
     */
    void removeListener(TracingConfigurationChangeListener listener);
}
