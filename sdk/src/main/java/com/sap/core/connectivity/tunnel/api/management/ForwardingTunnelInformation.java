package com.sap.core.connectivity.tunnel.api.management;

/**
 * Contains information regarding the state, reason and errors related to a
 * forwarding tunnel.
 */
public interface ForwardingTunnelInformation {

    /**
     * The constants match NotificationTunnelInformation.State, but the two are distinct types, so
     * values must be mapped between them by name.
     */
    public enum State {
        CONNECTED, CONNECTING, DISCONNECTED, CONNECT_FAILED, RECONNECTING, RECONNECT_FAILED
    }
    
    /**
     * Applies only to the DISCONNECTED state, as getReason documents.
     */
    public enum Reason {
        CLIENT_CONFLICT, UNKNOWN
    }
    
    /**
     * Get the state of the Forwarding tunnel. Can be one of CONNECTED, CONNECTING,
     * RECONNECTING, DISCONNECTED, RECONNECT_FAILED or CONNECT_FAILED
     * @return The state of the forwarding tunnel
     */
    State getState();

    /**
     * If the forwarding tunnel's state is <code>CONNECT_FAILED</code> or <code>RECONNECT_FAILED</code> then
     * this returns the exception that occured.
     * @return If the forwarding tunnel's state is <code>CONNECT_FAILED</code> or <code>RECONNECT_FAILED</code> then
     * this returns the cause otherwise <code>null</code>
     */
    Throwable getError();
    
    /**
     * Get the reason why a forwarding tunnel is in DISCONNECTED state
     * @return the reason why a forwarding tunnel is in DISCONNECTED state
     */
    Reason getReason();
    
    /**
     * Get the time in milliseconds since epoch since the tunnel was in connected state
     * @return the time in milliseconds since epoch since the tunnel was in connected state
     */
    long getConnectTime();
}
