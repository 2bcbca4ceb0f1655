/*
 * Binds one connection id to a Tunnel for the length of a try-with-resources block: open takes a
 * round-robin channel, sendRequest checks a request and sends it through that channel, and close
 * unsubscribes. open must come before sendRequest, or the tunnel finds no subscribed channel and
 * throws NoChannelsAvailableException.
 */
package com.sap.core.connectivity.tunnel.core;

import com.sap.core.connectivity.spi.NoChannelsAvailableException;
import com.sap.core.connectivity.spi.protocol.MessagePacket;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

public class TunnelConnection implements AutoCloseable {

	private final int connectionId;
	private final Tunnel tunnel;

	public TunnelConnection(int connectionId, Tunnel tunnel) {
		this.connectionId = connectionId;
		this.tunnel = tunnel;
	}

	/**
	 * Uses the round-robin subscribe, which replaces any earlier subscription for this id.
	 */
	public void open() throws NoChannelsAvailableException {
		tunnel.subscribe(connectionId);
	}

	public int connectionId() {
		return connectionId;
	}

	public String tunnelId() {
		return tunnel.getId();
	}

	public TunnelRequestFuture sendRequest(MessagePacket request, long timeout, TimeUnit unit) throws NoChannelsAvailableException {
		// A request whose tunnelId property does not match this tunnel's id is rejected before
		// anything is written.
		if (!isValidRequest(request)) {
			throw new IllegalArgumentException(MessageFormat.format("Invalid request received {0}", request));
		}
		return tunnel.sendRequest(connectionId, request, timeout, unit);
	}

	private boolean isValidRequest(MessagePacket request) {
		return tunnelId().equals(request.getProperty("tunnelId"));
	}

	@Override
	public void close() {
		tunnel.unsubscribe(connectionId);
	}

}
