package com.sap.core.connectivity.tunnel.core.impl.processing;

/**
 * User event fired on an inbound connection's pipeline once the other side of the tunnel has
 * opened the backend connection for the given virtual host and port.
 */
public class OpenBackendConnectionSucceededEvent {

	private final String virtualHost;
	private final String virtualPort;

	public OpenBackendConnectionSucceededEvent(final String virtualHost, final String virtualPort) {
		this.virtualHost = virtualHost;
		this.virtualPort = virtualPort;
	}

	public String getVirtualHost() {
		return virtualHost;
	}

	public String getVirtualPort() {
		return virtualPort;
	}

}
