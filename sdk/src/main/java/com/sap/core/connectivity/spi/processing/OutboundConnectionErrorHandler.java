/*
 * Reports failures of a backend (outbound) channel to the tunnel peer as error packets, but only
 * while error handling is switched on. The switch is a per-handler flag that only
 * ToggleErrorHandlingEvent user events change. With it on, caught exceptions other than write
 * timeouts are logged and sent as error packets for this connection id, and the channel going
 * inactive sends a fixed error packet. With it off, both callbacks return at once.
 */
package com.sap.core.connectivity.spi.processing;

import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.spi.logging.ConnectionIdLoggerWrapper;
import com.sap.core.connectivity.spi.protocol.MessagePacket;
import com.sap.core.connectivity.spi.util.AssertionUtil;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.WriteTimeoutException;

import java.text.MessageFormat;

import org.apache.log4j.Logger;

public class OutboundConnectionErrorHandler extends ChannelInboundHandlerAdapter {

	private static final ConnectionIdLoggerWrapper log = new ConnectionIdLoggerWrapper(Logger.getLogger(OutboundConnectionErrorHandler.class));
	
	private final ProcessingContext processingContext;
	private final int connectionId;
	
	/**
	 * Starts false, so exceptions and channel closure are ignored until a ToggleErrorHandlingEvent
	 * with enabled=true arrives.
	 */
	private boolean isErrorHandlingEnabled;
	
	public OutboundConnectionErrorHandler(final ProcessingContext processingContext, final int connectionId) {
		this.processingContext = processingContext;
		this.connectionId = connectionId;
	}
	
	 @Override
	 public void userEventTriggered(final ChannelHandlerContext ctx, final Object event) throws Exception {
		 // User events of any other type are not passed on to the next handler from here.
		 if (event instanceof ToggleErrorHandlingEvent) {
			 handleToggleErrorHandling((ToggleErrorHandlingEvent)event);
		 }
	 }

	private void handleToggleErrorHandling(final ToggleErrorHandlingEvent e) {
		this.isErrorHandlingEnabled = e.isEnabled();
	}
	
	@Override
	public void exceptionCaught(final ChannelHandlerContext ctx, final Throwable cause) throws Exception {
		if (!isErrorHandlingEnabled) {
			return;
		}
		
		try {
			// A write timeout is only logged, at debug level, and no error packet is sent for it.
			if (cause instanceof WriteTimeoutException) {
				if (log.isDebugEnabled()) {
					WriteTimeoutException wte = (WriteTimeoutException) cause;
					log.debug(connectionId, MessageFormat.format("Received write timeout exception " +
							"on channel which shall be closed by the WriteTimeoutHandler {0}", ctx.channel()), wte);
				}
				// The channel is closed by the WriteTimeoutHandler, so no error packet is sent.
				return;
			}
			
			log.error(connectionId, "Internal error", cause);
			
			// The cause is turned into an error packet for this connection id and written to the
			// tunnel.
			MessagePacket packet = processingContext.getMessagePacketFactory().createErrorPacket(cause, connectionId);
			processingContext.getTunnel().write(packet);
		} catch (final Exception e) {
			log.error(connectionId, "Exception caught while handling an exception for channel " + ctx.channel(), e);
			// This line is evaluated only when the JVM runs with assertions enabled.
			assert AssertionUtil.propagateException(e); // this should never happen
		}
	}
	
	@Override
	public void channelInactive(final ChannelHandlerContext ctx) throws Exception {
		if (!isErrorHandlingEnabled) {
			return;
		}
		
		try {
			String message = "Backend channel is closed";
			// Code 300 and this message are sent on every transition to inactive while handling is
			// on, whatever caused the close.
			int errorCode = 300;
			MessagePacket packet = processingContext.getMessagePacketFactory().createErrorPacket(connectionId, 
						errorCode, message);
			processingContext.getTunnel().write(packet);
		} catch (final Exception e) {
			log.error(connectionId, "Exception caught while closing an outbound channel " + ctx.channel(), e);
			assert AssertionUtil.propagateException(e); // this should never happen
		}
	}
}
