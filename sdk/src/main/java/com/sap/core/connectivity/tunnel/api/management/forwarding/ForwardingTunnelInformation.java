package com.sap.core.connectivity.tunnel.api.management.forwarding;

import com.sap.core.connectivity.tunnel.api.management.direct.DirectTunnelInformation;
import com.sap.core.connectivity.tunnel.api.management.direct.ProxyProtocol;

import java.util.List;

/**
 * The ForwardingTunnelInformation interface provides information about the
 * forwarding tunnel.
 */
public interface ForwardingTunnelInformation extends DirectTunnelInformation {

	/**
	 * Gets the protocol of the forwarded target address.
	 * 
	 * @return The protocol of the forwarded target address
	 */
	ProxyProtocol proxyProtocol();

	/**
	 * Gets the defined mappings for this tunnel.
	 * 
	 * @return The defined mappings for this tunnel.
	 */
	List<String> mappings();
}
