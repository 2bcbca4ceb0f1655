/*
 * Runs a Netty HTTP decoder outside a live pipeline by wrapping it in an EmbeddedChannel, so raw
 * bytes are turned into HTTP message objects synchronously.
 */
package com.sap.core.connectivity.tunnel.core.protocol.http;

import io.netty.buffer.ByteBuf;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.http.HttpObjectDecoder;
import io.netty.util.ReferenceCountUtil;

import java.util.LinkedList;
import java.util.List;

public class HttpStandaloneDecoder {

    private final EmbeddedChannel embeddedChannel;
    
    public HttpStandaloneDecoder(HttpObjectDecoder httpDecoder) {
        embeddedChannel = new EmbeddedChannel(httpDecoder);
    }
    
    public List<Object> decode(ByteBuf buffer) throws Exception {
        // The buffer is retained before it is written because the decoder releases what it
        // consumes; this leaves the caller's own reference valid.
        ByteBuf retainedBuffer = ReferenceCountUtil.retain(buffer);
        embeddedChannel.writeInbound(retainedBuffer);
        List<Object> decodedObjects = new LinkedList<Object>();
        // Drains every object decoded so far. Partial input yields an empty list, and the decoder
        // keeps its state for the next call.
        Object decodedObject = embeddedChannel.readInbound();
        while (decodedObject != null) {
            decodedObjects.add(decodedObject);
            decodedObject = embeddedChannel.readInbound();
        }
        return decodedObjects;
    }
    
}
