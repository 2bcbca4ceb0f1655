/*
 * Turns SOCKS5 server messages into bytes by writing them through Netty's default SOCKS5 server
 * encoder, held in an in-memory channel, and returns the buffers it produces.
 */
package com.sap.core.connectivity.spi.http;

import io.netty.buffer.ByteBuf;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.socksx.v5.Socks5Message;
import io.netty.handler.codec.socksx.v5.Socks5ServerEncoder;
import io.netty.util.ReferenceCountUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A standalone encoder using Netty's Socks5ServerEncoder.
 *
 */
public class Socks5StandaloneEncoder {

	private final EmbeddedChannel embeddedChannel;

	public Socks5StandaloneEncoder() {
		embeddedChannel = new EmbeddedChannel(Socks5ServerEncoder.DEFAULT);
	}

	public List<ByteBuf> encode(Socks5Message socks5Message) throws Exception {
		// Retained because the encoder releases each message it writes out; the caller's reference
		// stays usable.
		ReferenceCountUtil.retain(socks5Message);
		embeddedChannel.writeOutbound(socks5Message);
		List<ByteBuf> buffers = new ArrayList<>();
		// The loop drains every produced buffer; readOutbound gives null when none remain.
		Object encodded = embeddedChannel.readOutbound();
		while (encodded != null) {
			buffers.add((ByteBuf) encodded);
			encodded = embeddedChannel.readOutbound();
		}
		return buffers;
	}

}
