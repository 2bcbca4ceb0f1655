package com.sap.core.connectivity.tunnel.api.management;

/**
 * Information about the current tunnel connection.
 * Note that is not possible to inform about the connection state since it may change immediately 
 * after the state is read.
 * 
 */
public interface TunnelInformation {

  public enum State {
    CONNECTED,          /* signaled when tunnel has been connected and access to APIs should be allowed */
    CONNECTING,         /* signaled when trying to connect tunnel */
    DISCONNECTED,       /* signaled when the tunnel disconnects (including Axon protocol close down time) */
    DISCONNECTING,      /* signaled when requested to disconnected tunnel */  
    CONNECT_FAILED,     /* signaled when connect fails */
    RECONNECTING,       /* signaled when trying to reconnect tunnel */
    RECONNECT_FAILED    /* signaled when reconnect fails */
  }
  
  /**
   * Explains why a tunnel must not be connected or reconnected. Only two values exist, UNKNOWN
   * being the fallback.
   */
  public enum Reason {
    /**
     * Signaled when the tunnel must not be connected.
     * A second tunnel to the same subaccount has been connected and this tunnel has been disconnected.
     */
    CLIENT_CONFLICT,   
    /**
     * Signaled when the tunnel must not be reconnected and the reason is unknown
     */
    UNKNOWN,         
  }

  /**
   * The state may change right after it is read, so treat the value as a snapshot only.
   */
  State state();

  Throwable error();
  
  /**
   * Read together with state(): a reason tells callers not to reconnect the tunnel.
   */
  Reason reason();
  
  /**
   * The epoch time in ms when the tunnel was last in CONNECTED state (most recent  this tunnel successfully connected). 
   * Valid only when state() is CONNECTED.
   */
  long connectTime();
}
