/*
 * Result of endpoint parsing: a proxy protocol and an instance name. The package-private
 * constructor limits creation to this package, and there are no setters.
 */
package com.sap.core.connectivity.tunnel.core.util;

import com.sap.core.connectivity.tunnel.api.management.ProxyProtocol;

public class ForwardingTunnelEndpointModel {

	private ProxyProtocol protocol;

	private String instance;

	ForwardingTunnelEndpointModel(ProxyProtocol protocol, String instance) {
		this.protocol = protocol;
		this.instance = instance;
	}

	public String getInstance() {
		return instance;
	}

	public ProxyProtocol getProtocol() {
		return protocol;
	}

}
