package com.sap.core.connectivity.tunnel.client;

import java.net.InetSocketAddress;

/**
 * Attributes for opening a TCP connection to the tunnel server.
 *
 * Can be subclassed to provide additional attributes.
 *
 */
public interface ConnectionAttributes {

	/**
	 * Carried into the handshake and used to label log messages and events.
	 */
	String getTunnelId();

	/**
	 *
	 * Returns the {@link InetSocketAddress} of the tunnel server.
	 *
	 * When not specified (null), the address will be deduced from the
	 * {@link com.sap.core.connectivity.tunnel.api.management.TunnelEndpoint}
	 * passed to the client's constructor.
	 *
	 */
	InetSocketAddress getTunnelServerAddress();

}
