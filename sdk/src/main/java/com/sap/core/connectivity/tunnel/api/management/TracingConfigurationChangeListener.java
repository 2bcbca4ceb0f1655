package com.sap.core.connectivity.tunnel.api.management;

/**
 * A listener interface for receiving tracing configuration changed events
 */
public interface TracingConfigurationChangeListener {
    
    /**
     * Invoked after the tunnel tracing configuration has changed
     */
    void configurationChanged(TracingConfigurationChangeEvent tracingConfigurationChangeEvent);
    
}
