package com.sap.core.connectivity.tunnel.api.management;

/**
 * Contains information regarding the state, reason and errors related
 * to the notification tunnel
 */
public interface NotificationTunnelInformation {

	/**
	 * Defines the different kinds of states the notification tunnel can be in.
	 */
	public enum State {
		CONNECTED, 
		CONNECTING, 
		DISCONNECTED,
		/**
		 * getError returns a cause only in CONNECT_FAILED and RECONNECT_FAILED and returns null in
		 * every other state.
		 */
		CONNECT_FAILED, 
		RECONNECTING,
		RECONNECT_FAILED
	}
	
	
	/**
	 * Defines the reasons that can cause a notification tunnel to be DISCONNECTED
	 */
	public enum Reason {
		/**
		 * Applies only to DISCONNECTED; mirrors ForwardingTunnelInformation.Reason but is a
		 * separate type.
		 */
		CLIENT_CONFLICT,
		UNKNOWN
	}
	
	/**
	 * Get the state of the notification tunnel
	 * @return the state of the notification tunnel
	 */
	public State getState();
	
	/**
	 * If the notification tunnel's state is <code>CONNECT_FAILED</code> or <code>RECONNECT_FAILED</code> then
	 * this returns the exception that occured.
	 * @return If the notification tunnel's state is <code>CONNECT_FAILED</code> or <code>RECONNECT_FAILED</code> then
	 * this returns the cause otherwise <code>null</code>
	 */
	public Throwable getError();
	
    /**
     * Get the reason why a notification tunnel is in DISCONNECTED state
	 * @return the reason why a notification tunnel is in DISCONNECTED state
     */
    public Reason getReason();
    
    /**
     * Get the time in milliseconds since epoch since the tunnel was in connected state
     * @return the time in milliseconds since epoch since the tunnel was in connected state
     */
    public long getConnectTime();
    
}
