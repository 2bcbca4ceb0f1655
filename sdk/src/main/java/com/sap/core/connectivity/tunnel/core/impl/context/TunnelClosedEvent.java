package com.sap.core.connectivity.tunnel.core.impl.context;

/**
 * Event carrying the ids of the tunnel that was closed and of the client that held it.
 */
public class TunnelClosedEvent {

	private String tunnelId;
	private String clientId;

	public TunnelClosedEvent(final String tunnelId, final String clientId) {
		this.tunnelId = tunnelId;
		this.clientId = clientId;
	}

	public String getTunnelId() {
		return tunnelId;
	}

	public String getClientId() {
		return clientId;
	}

}
