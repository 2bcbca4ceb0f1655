/*
 * Holds the outcome of a handshake in final fields set once by the constructor: the channel, a
 * protocol version and a VM identifier.
 */
package com.sap.core.connectivity.tunnel.client.handshake;

import io.netty.channel.Channel;

public class ClientHandshakeResult {

	private final Channel channel;
	private final int protocolVersion;
	private final String vmIdentifier;
	
	public ClientHandshakeResult(Channel channel, int protocolVersion, String vmIdentifier) {
		this.channel = channel;
		this.protocolVersion = protocolVersion;
		this.vmIdentifier = vmIdentifier;
	}

	public Channel channel() {
		return channel;
	}

	public int protocolVersion() {
		return protocolVersion;
	}

	public String vmIdentifier() {
		return vmIdentifier;
	}

}
