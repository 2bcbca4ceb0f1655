package com.sap.core.connectivity.tunnel.client.forwarding;

import com.sap.core.connectivity.tunnel.client.direct.DirectClientConnectAttributes;
import com.sap.core.connectivity.tunnel.core.routing.ForwardingTunnelConnectionAttributes;

/**
 * Connect attributes information for forwarding tunnel clients.
 */
public interface ForwardingClientConnectAttributes extends DirectClientConnectAttributes {

	/**
	 * Returns current {@link ForwardingTunnelConnectionAttributes} instance.
	 * 
	 * @return current forwarding attributes
	 */
	ForwardingTunnelConnectionAttributes forwardingAttributes();

	/**
	 * Refreshes forwarding attributes
	 */
	void refreshForwardingAttributes();
}
