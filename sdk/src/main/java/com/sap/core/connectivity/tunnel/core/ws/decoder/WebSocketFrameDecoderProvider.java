/*
 * Service contract for obtaining a WebSocket frame decoder through the tunnel's consumable-service
 * mechanism.
 */
package com.sap.core.connectivity.tunnel.core.ws.decoder;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

import io.netty.handler.codec.http.websocketx.WebSocketFrameDecoder;

public interface WebSocketFrameDecoderProvider
		extends TunnelConsumableService {
	public WebSocketFrameDecoder provide();
}
