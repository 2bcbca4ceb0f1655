/*
 * Turns one SOCKS5 message into bytes without a network connection: the message passes through an
 * embedded channel that holds only the stock server encoder, and every buffer that comes out is
 * collected.
 */
package com.sap.core.connectivity.tunnel.core.protocol.socks;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandler;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.socksx.v5.Socks5Message;
import io.netty.handler.codec.socksx.v5.Socks5ServerEncoder;
import io.netty.util.ReferenceCountUtil;

import java.util.ArrayList;
import java.util.List;

public class Socks5StandaloneEncoder {
	private final EmbeddedChannel embeddedChannel = new EmbeddedChannel(new ChannelHandler[] { Socks5ServerEncoder.DEFAULT });
	
	public List<ByteBuf> encode(Socks5Message socks5Message) {
		// The encoder releases the message after encoding, so this retain leaves the caller's
		// reference intact.
		ReferenceCountUtil.retain(socks5Message);
		embeddedChannel.writeOutbound(socks5Message);
		List<ByteBuf> buffers = new ArrayList<>();
		Object encodded = embeddedChannel.readOutbound();
		while (encodded != null) {
			buffers.add((ByteBuf) encodded);
			encodded = embeddedChannel.readOutbound();
		}
		return buffers;
	}
}
