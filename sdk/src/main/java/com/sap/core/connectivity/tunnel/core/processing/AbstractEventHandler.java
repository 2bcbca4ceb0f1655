/*
 * Base Netty inbound handler for MessagePacket traffic. Subclasses choose which packets they take
 * through acceptsPacket and handle them in processPacket, together with the channel the packet
 * arrived on, while the consuming methods stay final.
 */
package com.sap.core.connectivity.tunnel.core.processing;

import com.sap.core.connectivity.spi.protocol.MessagePacket;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

public abstract class AbstractEventHandler extends SimpleChannelInboundHandler<MessagePacket> {

	protected final ConnectivityContext context;

	public AbstractEventHandler(final ConnectivityContext context) {
		this.context = context;
	}

	/* 
	 * FINAL methods: Avoid override of consuming methods in subclasses. 
	 */
	
	@Override
	public final boolean acceptInboundMessage(Object msg) throws Exception {
		
		// Non-MessagePacket objects are rejected before the cast below; the base class passes
		// rejected messages on to the next pipeline handler.
		if (!super.acceptInboundMessage(msg)) {
			return false;
		}
		
		return acceptsPacket((MessagePacket) msg);
		
	}

	@Override
	protected final void channelRead0(ChannelHandlerContext ctx, MessagePacket packet)
			throws Exception {
		processPacket(packet, ctx.channel());
	}

	protected abstract boolean acceptsPacket(final MessagePacket packet);

	protected abstract void processPacket(final MessagePacket packet, final Channel in);

}
