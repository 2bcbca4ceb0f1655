/*
 * Holds a single tunnel id, set in the constructor and only read afterwards.
 */
package com.sap.core.connectivity.tunnel.core.impl.context;

public class TunnelChannelRegisteredEvent {

	private String tunnelId;

	public TunnelChannelRegisteredEvent(final String tunnelId) {
		this.tunnelId = tunnelId;
	}

	public String getTunnelId() {
		return tunnelId;
	}

}
