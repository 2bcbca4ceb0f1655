/*
 * Supplies a new WebSocket version 13 frame decoder on each call.
 */
package com.sap.core.connectivity.tunnel.core.ws.decoder;

import io.netty.handler.codec.http.websocketx.WebSocket13FrameDecoder;
import io.netty.handler.codec.http.websocketx.WebSocketFrameDecoder;

public class DefaultWebSocketFrameDecoderProvider implements WebSocketFrameDecoderProvider {

    @Override
    public WebSocketFrameDecoder provide() {
        // Expects unmasked frames, allows extensions, and limits frame payload only to
        // Integer.MAX_VALUE bytes.
        return new WebSocket13FrameDecoder(false, true, Integer.MAX_VALUE);
    }

}
