package com.sap.core.persistence.commands.tunnel.background;

/**
 * Enum values used to indicate the result of closing a tunnel session 
 * with {@link BackgroundTunnelManagerMBean#closeDbTunnelSession(String)}.
 *
 */
public enum BackgroundTunnelSessionCloseResult {
    
    /** 
     * The tunnel session was closed and the database tunnel is still open.
     */
    TUNNEL_SESSION_CLOSED,
    
    /** 
     * The tunnel session was closed and the database tunnel was closed
     * because it was the last session using the tunnel.
     */
    TUNNEL_CLOSED,
    
    /** 
     * The tunnel session was closed <b>and</b> all other open tunnel sessions were closed.  
     */
    TUNNEL_CLOSED_ALL,
    
    
    /**
     * The specified tunnel session could not be found.
     */
    TUNNEL_SESSION_NOT_FOUND,
    
    /** 
     * The tunnel manager is down. The call was ignored.
     */
    TUNNEL_MANAGER_IS_DOWN,
    
    /** 
     * There are no tunnel sessions left. The tunnel manager will now shut
     * down its daemon thread. 
     */
    TUNNEL_MANAGER_HAS_SHUT_DOWN;
}
