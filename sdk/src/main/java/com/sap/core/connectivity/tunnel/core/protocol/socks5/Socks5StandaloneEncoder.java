package com.sap.core.connectivity.tunnel.core.protocol.socks5;

import io.netty.buffer.ByteBuf;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.socksx.v5.Socks5Message;
import io.netty.handler.codec.socksx.v5.Socks5ServerEncoder;
import io.netty.util.ReferenceCountUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversion of SOCKSv5 messages to binary form outside of Netty channel.
 */
public class Socks5StandaloneEncoder {

	private final EmbeddedChannel embeddedChannel = new EmbeddedChannel(Socks5ServerEncoder.DEFAULT);

	/**
	 * Encodes SOCKSv5 message to binary format.
	 * 
	 * @param socks5Message a message to encode
	 * @return a list of byte buffers with encoded message
	 */
	public List<ByteBuf> encode(Socks5Message socks5Message) {
		// Netty's encoder releases the message once it has encoded it. The retain keeps the
		// caller's reference valid after the call.
		ReferenceCountUtil.retain(socks5Message);
		embeddedChannel.writeOutbound(socks5Message);
		List<ByteBuf> buffers = new ArrayList<ByteBuf>();
		
		// Drains all buffers the encoder produced. The caller receives them and must release them.
		Object message = embeddedChannel.readOutbound();
		while (message != null) {
			buffers.add((ByteBuf) message);
			message = embeddedChannel.readOutbound();
		}
		
		return buffers;
	}
}
