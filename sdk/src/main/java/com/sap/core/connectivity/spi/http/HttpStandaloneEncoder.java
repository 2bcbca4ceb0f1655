package com.sap.core.connectivity.spi.http;

import io.netty.buffer.ByteBuf;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.http.HttpMessage;
import io.netty.handler.codec.http.HttpObject;
import io.netty.handler.codec.http.HttpObjectEncoder;
import io.netty.handler.codec.http.LastHttpContent;
import io.netty.util.ReferenceCountUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A standalone encoder using Netty's HttpObjectEncoder.
 *
 */
public class HttpStandaloneEncoder {

	private final EmbeddedChannel embeddedChannel;

	public HttpStandaloneEncoder(HttpObjectEncoder<? extends HttpMessage> httpEncoder) {
		this.embeddedChannel = new EmbeddedChannel(httpEncoder);
	}

	public List<ByteBuf> encode(HttpObject httpObject) throws Exception {
		// This is an identity check on the shared instance only; it is not reference counted,
		// so it goes through the encoder without a retain.
		if (httpObject != LastHttpContent.EMPTY_LAST_CONTENT) {
			// The encoder releases the message after encoding, so the retain keeps the caller's
			// reference usable; the caller must still release it.
			ReferenceCountUtil.retain(httpObject);
		}
		embeddedChannel.writeOutbound(httpObject);
		List<ByteBuf> buffers = new ArrayList<ByteBuf>();
		Object encodded = embeddedChannel.readOutbound();
		while (encodded != null) {
			// Assumes the encoder only emits ByteBuf instances.
			buffers.add((ByteBuf) encodded);
			encodded = embeddedChannel.readOutbound();
		}
		return buffers;
	}

}
