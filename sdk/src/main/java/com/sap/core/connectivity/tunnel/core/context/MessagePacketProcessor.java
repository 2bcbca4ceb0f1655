package com.sap.core.connectivity.tunnel.core.context;

import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.spi.protocol.MessagePacket;

import io.netty.channel.Channel;

/**
 * Implemented by those modules which are responsible for processing different
 * kinds of connectivity protocol messages.
 */
public interface MessagePacketProcessor {
	
	/**
	 * Checked before processPacket. A processor answering false is skipped for this packet.
	 */
	public boolean acceptsPacket(MessagePacket packet);
	
	/**
	 * Return false to stop the chain, or true to let later processors see the packet too.
	 */
	public boolean processPacket(MessagePacket packet, Channel channel, ProcessingContext processingContext);

}
