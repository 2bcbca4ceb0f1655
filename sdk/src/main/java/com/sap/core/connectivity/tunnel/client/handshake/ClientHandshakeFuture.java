/*
 * Pending handshake result that also exposes the channel being handshaken.
 */
package com.sap.core.connectivity.tunnel.client.handshake;

import io.netty.channel.Channel;
import io.netty.util.concurrent.Future;

public interface ClientHandshakeFuture extends Future<ClientHandshakeResult> {

	Channel channel();
	
}
