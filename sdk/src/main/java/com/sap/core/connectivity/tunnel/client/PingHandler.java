/*
 * Keeps a tunnel connection alive with WebSocket pings driven by idle events and closes it when
 * pongs stop arriving. An IdleStateHandler earlier in the pipeline emits idle events, and each
 * ALL_IDLE event counts as one unanswered ping until a pong resets the counter. Example with a
 * configured maximum of 3: idle periods one to three raise the count to 1, 2 and 3 and each sends
 * a ping; the fourth raises it to 4, which exceeds 3, so the channel is closed.
 */
package com.sap.core.connectivity.tunnel.client;

import com.sap.core.connectivity.spi.util.ChannelUtil;
import com.sap.core.connectivity.tunnel.api.TunnelConsumableServices;
import com.sap.core.connectivity.tunnel.api.management.TunnelConfiguration;
import com.sap.core.connectivity.tunnel.core.processing.DefaultErrorHandlingListener;
import com.sap.core.connectivity.tunnel.core.util.ConnectionId;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import java.text.MessageFormat;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * In charge of sending ping messages to the Server and disconnect if no reply
 * is received
 *
 */
public class PingHandler extends SimpleChannelInboundHandler<PongWebSocketFrame> {

	private static Logger log = Logger.getLogger(PingHandler.class);
	private final TunnelConfiguration configuration = TunnelConsumableServices.getService(TunnelConfiguration.class);
	/**
	 * Number of consecutive all-idle periods without a pong; raised in handleIdleStateEvent and
	 * reset to zero in channelRead0.
	 */
	private final AtomicInteger failedPingsCounter = new AtomicInteger();
	private final String tunnelId;

	public PingHandler(String tunnelId) {
		super();
		this.tunnelId = tunnelId;
	}

	@Override
	public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
		if (evt instanceof IdleStateEvent) {
			handleIdleStateEvent(ctx, (IdleStateEvent) evt);
		}
		// The event is always passed on, so handlers after this one still see idle and other user
		// events.
		ctx.fireUserEventTriggered(evt);
	}

	private void handleIdleStateEvent(ChannelHandlerContext ctx, IdleStateEvent evt) {
		// Only ALL_IDLE, meaning neither reads nor writes happened, counts; reader-only and
		// writer-only idle events are ignored.
		if (evt.state() == IdleState.ALL_IDLE) {
			int currentNumberOfFailedPings = failedPingsCounter.incrementAndGet();
			Channel channel = ctx.channel();

			// The channel is closed only when the count exceeds the limit and the channel is still
			// active; in every other case a ping is written.
			if (currentNumberOfFailedPings > configuration.getClientMaxFailedPingAttempts() && channel.isActive()) {
				if (log.isDebugEnabled()) {
					log.debug("Closing channel with id " + ChannelUtil.formatConnectionId(ConnectionId.get(channel)) + ", after " + configuration.getClientMaxFailedPingAttempts() + " failed ping requests");
				}

				ChannelUtil.close(channel);
			} else {
				if (log.isTraceEnabled()) {
					log.trace(MessageFormat.format("Sending ping for tunnel \"{0}\"", tunnelId));
				}

				PingWebSocketFrame ping = new PingWebSocketFrame();
				// Write failures go to DefaultErrorHandlingListener instead of being dropped
				// silently.
				channel.writeAndFlush(ping).addListener(DefaultErrorHandlingListener.INSTANCE);
			}
		}
	}

	@Override
	public void channelRead0(ChannelHandlerContext ctx, PongWebSocketFrame msg) throws Exception {
		if (log.isTraceEnabled()) {
			log.trace(MessageFormat.format("Received pong for tunnel \"{0}\"", tunnelId));
		}

		// Any pong resets the count, even one answering an older ping.
		failedPingsCounter.set(0);
	}
}
