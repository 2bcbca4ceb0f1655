/*
 * Routes readable byte buffers through an SNC processor in both directions of a connection, keyed
 * by its connection id. Incoming data is copied out and given to processRequestData; outgoing data
 * goes to processResponseData. Each result can hold bytes for the server side, fired onward as
 * inbound data, and bytes for the client side, written back out. Anything else passes through
 * unchanged, and closing the connection notifies the processor.
 */
package com.sap.core.connectivity.tunnel.core.protocol.rfc;

import com.sap.core.connectivity.spi.snc.SncProcessingResult;
import com.sap.core.connectivity.spi.snc.SncProcessor;
import com.sap.core.connectivity.tunnel.core.util.ConnectionId;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A handler, which sends data to current SNC Processor. It can send SNC data to a client and/or to a server.
 * 
 */
public class SncProcessorHandler extends ChannelDuplexHandler {
	
	private static final Logger LOGGER = LogManager.getLogger(SncProcessorHandler.class);
	
	private final SncProcessor sncProcessor;
	
	public SncProcessorHandler(SncProcessor sncProcessor) {
		this.sncProcessor = sncProcessor;
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		if (!acceptMessage(msg)) {
			super.channelRead(ctx, msg);
			return;
		}
		
		int connectionId = ConnectionId.get(ctx.channel());
		
		// The buffer is released here, so msg must not be used after this point.
		byte[] inputData = toByteArray((ByteBuf) msg);
		
		SncProcessingResult sncRequestProcessingResult = sncProcessor.processRequestData(connectionId, inputData);
		sendDataToServer(ctx, sncRequestProcessingResult.getToServerData());
		
		ByteBuf toClientOutputData = Unpooled.wrappedBuffer(sncRequestProcessingResult.getToClientData());
		if (toClientOutputData.isReadable()) {
			// ctx.writeAndFlush starts at the next outbound handler, so the reply does not pass
			// back through this handler's own write.
			ctx.writeAndFlush(toClientOutputData);
		}
	}

	@Override
	public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
		if (!acceptMessage(msg)) {
			super.write(ctx, msg, promise);
			return;
		}
		
		int connectionId = ConnectionId.get(ctx.channel());
		
		byte[] inputData = toByteArray((ByteBuf) msg);
		
		SncProcessingResult sncResponseProcessingResult = sncProcessor.processResponseData(connectionId, inputData);
		
		ByteBuf toClientOutputData = Unpooled.wrappedBuffer(sncResponseProcessingResult.getToClientData());
		// The original message was consumed, so the promise must be completed either by this
		// replacement write or directly; otherwise it would never complete.
		if (toClientOutputData.isReadable()) {
			ctx.write(toClientOutputData, promise);
		} else {
			promise.setSuccess();
		}
		
		sendDataToServer(ctx, sncResponseProcessingResult.getToServerData());
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		int connectionId = ConnectionId.get(ctx.channel());

		// Processor failures are logged and swallowed so the inactive event still reaches later
		// handlers.
		try {
			sncProcessor.processConnectionClosed(connectionId);
		} catch (Exception ex) {
			LOGGER.warn("An exception was thrown after connection was closed", ex); //$NON-NLS-1$
		}

		ctx.fireChannelInactive();
	}

	private boolean acceptMessage(Object msg) {
		boolean acceptMessage = false;
		if (msg instanceof ByteBuf) {
			ByteBuf msgByteBuf = (ByteBuf) msg;
			if (msgByteBuf.isReadable()) {
				acceptMessage = true;
			}
		}
		return acceptMessage;
	}

	private byte[] toByteArray(ByteBuf message) {
		byte[] bytes = new byte[message.readableBytes()];
		message.readBytes(bytes);
		message.release();
		return bytes;
	}

	private void sendDataToServer(ChannelHandlerContext ctx, byte[] toServerData) {
		ByteBuf toServerOutputData = Unpooled.wrappedBuffer(toServerData);
		// An empty array gives an unreadable buffer, which is skipped rather than fired.
		if (toServerOutputData.isReadable()) {
			ctx.fireChannelRead(toServerOutputData);
		}
	}
}
