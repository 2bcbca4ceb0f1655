/*
 * Runs a Netty HTTP encoder inside an EmbeddedChannel, so HTTP objects are encoded into byte
 * buffers synchronously without a live pipeline.
 */
package com.sap.core.connectivity.tunnel.core.protocol.http;

import io.netty.buffer.ByteBuf;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.http.HttpMessage;
import io.netty.handler.codec.http.HttpObject;
import io.netty.handler.codec.http.HttpObjectEncoder;
import io.netty.util.ReferenceCountUtil;

import java.util.ArrayList;
import java.util.List;

public class HttpStandaloneEncoder {

    private final EmbeddedChannel embeddedChannel;
    
    public HttpStandaloneEncoder(HttpObjectEncoder<? extends HttpMessage> httpEncoder) {
        embeddedChannel = new EmbeddedChannel(httpEncoder);
    }
    
    public List<ByteBuf> encode(HttpObject httpObject) throws Exception {
        // Retained before writing, since the encoder releases the message it encodes; the caller's
        // reference stays valid.
        HttpObject retainedObject = ReferenceCountUtil.retain(httpObject);
        embeddedChannel.writeOutbound(retainedObject);
        List<ByteBuf> buffers = new ArrayList<ByteBuf>();
        Object encodded = embeddedChannel.readOutbound();
        while (encodded != null) {
            // Every outbound item is cast to ByteBuf. Zero-length buffers are left out, so the
            // list can be empty even after a successful write.
            ByteBuf encoddedByteBuf = (ByteBuf)encodded;
            if (encoddedByteBuf.readableBytes() != 0) {
                buffers.add(encoddedByteBuf);
            }
            encodded = embeddedChannel.readOutbound();
        }
        return buffers;
    }
    
}
