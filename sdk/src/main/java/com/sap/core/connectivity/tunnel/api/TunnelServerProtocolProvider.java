package com.sap.core.connectivity.tunnel.api;

/**
 * Implements a tunnel server protocol. 
 * After providing an implementation of this interface to the {@link TunnelConsumableServices}, the
 * protocol can be used when creating a forwarding tunnel.  
 * 
 * Can be overriden by the BL using {@link TunnelConsumableService}. 
 */
public interface TunnelServerProtocolProvider extends TunnelConsumableService {
	
    /**
     * @return The name of the tunnel protocol to be used. "tcp" for example
     */
    String getTunnelProtol();
}
