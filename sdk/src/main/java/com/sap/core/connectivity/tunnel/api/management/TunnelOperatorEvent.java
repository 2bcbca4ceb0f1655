/*
 * Reports the result of enabling or disabling one tunnel: its id, whether it succeeded, and an
 * error message.
 */
package com.sap.core.connectivity.tunnel.api.management;

public interface TunnelOperatorEvent {

    public enum OperationType {
        TUNNEL_ENABLED, TUNNEL_DISABLED
    }
    
    public OperationType getOperationType();
    public String getTunnelId();
    public boolean isSuccessful();
    public String getErrorMessage();
    
}
