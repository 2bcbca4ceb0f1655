/*
 * Exposes an inbound connection's Netty channel together with the connectivity protocol it
 * carries.
 */
package com.sap.core.connectivity.tunnel.core.context;

import com.sap.core.connectivity.spi.ConnectionProtocol;

import io.netty.channel.Channel;

public interface InboundConnection {

	public abstract Channel channel();

	public abstract ConnectionProtocol getProtocol();

}
