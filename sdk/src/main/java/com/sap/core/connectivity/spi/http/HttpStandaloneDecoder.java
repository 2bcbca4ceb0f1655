/*
 * Runs bytes through a given Netty HTTP decoder inside an in-memory channel and gathers the
 * decoded HTTP objects, so requests or responses can be parsed without a network pipeline.
 */
package com.sap.core.connectivity.spi.http;

import io.netty.buffer.ByteBuf;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.http.HttpObjectDecoder;
import io.netty.util.ReferenceCountUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * A standalone decoder using Netty's HttpObjectDecoder. 
 *
 */
public class HttpStandaloneDecoder {

	private final EmbeddedChannel embeddedChannel;

	public HttpStandaloneDecoder(HttpObjectDecoder httpDecoder) {
		this.embeddedChannel = new EmbeddedChannel(httpDecoder);
	}

	public List<Object> decode(ByteBuf buffer) throws Exception {
		// Retained because the decoder releases each buffer it consumes; this keeps the caller's
		// reference usable.
		ReferenceCountUtil.retain(buffer);
		embeddedChannel.writeInbound(buffer);
		List<Object> decodedObjects = new LinkedList<>();
		Object decodedObject = embeddedChannel.readInbound();
		while (decodedObject != null) {
			decodedObjects.add(decodedObject);
			decodedObject = embeddedChannel.readInbound();
		}
		return decodedObjects;
	}

}
