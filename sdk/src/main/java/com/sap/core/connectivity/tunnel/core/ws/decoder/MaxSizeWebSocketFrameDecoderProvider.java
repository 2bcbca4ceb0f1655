/*
 * Supplies a new MaxSizeWebSocketFrameDecoder on each call, so every channel gets its own skip
 * state.
 */
package com.sap.core.connectivity.tunnel.core.ws.decoder;

import io.netty.handler.codec.http.websocketx.WebSocketFrameDecoder;

public class MaxSizeWebSocketFrameDecoderProvider
		implements WebSocketFrameDecoderProvider {

	public MaxSizeWebSocketFrameDecoderProvider() {
	}

	@Override
	public WebSocketFrameDecoder provide() {
		return new MaxSizeWebSocketFrameDecoder();
	}
}
