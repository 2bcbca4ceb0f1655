package com.sap.core.connectivity.tunnel.api.management;

/**
 * An event fired when tracing configuration for one or more tunnels has changed
 */
public class TracingConfigurationChangeEvent {
    
    /**
     * Not validated; it stays null if the constructor got null.
     */
    private final String tunnelId;
    
    public TracingConfigurationChangeEvent(String tunnelId) {
        this.tunnelId = tunnelId;
    }

    /**
     * @return The id of the tunnel for which the tracing config changed
     */
    public String getTunnelId() {
        return tunnelId;
    }
    
}
