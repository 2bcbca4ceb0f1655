package com.sap.core.connectivity.spi.http;

import io.netty.buffer.ByteBuf;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.http.HttpMessage;
import io.netty.handler.codec.http.HttpObject;
import io.netty.handler.codec.http.HttpObjectEncoder;
import io.netty.handler.codec.http.LastHttpContent;
import io.netty.util.ReferenceCountUtil;

import java.util.ArrayList;
import java.util.Collections;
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
		// This is an identity check on the shared instance only; other empty LastHttpContent
		// objects still go through the encoder.
		if (httpObject == LastHttpContent.EMPTY_LAST_CONTENT) {
			// an empty last content yields no buffers
			return Collections.emptyList();
		}
		// The encoder releases the message after encoding, so the retain keeps the caller's
		// reference usable; the caller must still release it.
		ReferenceCountUtil.retain(httpObject);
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
