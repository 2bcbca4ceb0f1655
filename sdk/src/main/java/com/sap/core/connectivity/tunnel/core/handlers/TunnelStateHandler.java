package com.sap.core.connectivity.tunnel.core.handlers;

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
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.concurrent.GenericFutureListener;

import java.text.MessageFormat;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * Initiates ping/pong as defined in the tunnel protocol:</br>
 * - On the client side a ping is sent if the channel was idle for the configured
 * amount of time. </br>
 * - If more than maxFailedPingAttempts pings stay unanswered, the tunnel channel
 * is closed. </br>
 * - A pong is sent if the channel was idle for writing.
 */
public class TunnelStateHandler extends SimpleChannelInboundHandler<WebSocketFrame> {

	private final static Logger log = Logger.getLogger(TunnelStateHandler.class);

	private static final String IDLE_HANDLER_NAME = "idleStateHandler";

	private final AtomicInteger failedPingsCounter = new AtomicInteger();

	private final String tunnelId;

	private final TunnelConfiguration configuration = TunnelConsumableServices
	        .getService(TunnelConfiguration.class);

	private final int idleAllTime;

	private final boolean isClientSide;

	/**
	 * Creates a new instance for a specific tunnel.
	 *
	 * @param tunnelId
	 * @param isClientSide
	 */
	public TunnelStateHandler(String tunnelId, boolean isClientSide) {
		this.tunnelId = tunnelId;
		// Read once, so later changes to the idle time do not affect this handler, while the
		// maximum of failed pings is read on every check.
		this.idleAllTime = configuration.getIdleTime();
		this.isClientSide = isClientSide;
	}

	@Override
	public void handlerAdded(ChannelHandlerContext ctx) throws Exception {
		// Placed before this handler so its idle events reach it. Reader idle is off (0), writer
		// idle uses the longer idleWriteTime, all-idle uses idleAllTime; values are in seconds.
		ctx.pipeline().addBefore(ctx.name(), IDLE_HANDLER_NAME, new IdleStateHandler(0, idleWriteTime(), idleAllTime));
	}

	@Override
	public void handlerRemoved(ChannelHandlerContext ctx) throws Exception {
		ctx.pipeline().remove(IDLE_HANDLER_NAME);
	}

	@Override
	public boolean acceptInboundMessage(Object msg) throws Exception {
		// Only ping and pong frames are handled here; every other frame goes to the next handler.
		// Accepted frames are released after channelRead0.
		return msg instanceof PingWebSocketFrame || msg instanceof PongWebSocketFrame;
	}

	@Override
	public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
		if (evt instanceof IdleStateEvent) {
			handleIdleStateEvent(ctx, (IdleStateEvent) evt);
		} else {
			ctx.fireUserEventTriggered(evt);
		}
	}

	@Override
	public void channelRead0(ChannelHandlerContext ctx, WebSocketFrame msg) throws Exception {
		if (msg instanceof PongWebSocketFrame) {
			readPong();
			return;
		} else if (msg instanceof PingWebSocketFrame) {
			readPing(ctx.channel());
			return;
		}
		// Not reachable through the pipeline, since acceptInboundMessage lets only ping and pong
		// frames in.
		throw new IllegalStateException("Tunnel state handler received unexpected WebSocetFrame of type: "
		        + msg.getClass());
	}

	/**
	 * Handles idle state. If the state is ALL_IDLE (idle state when a channel is idle for reading and writing) and this
	 * is the client side, a ping is sent to the other side, or the channel is closed when too many pings have failed.
	 * If the idle state is WRITER_IDLE pong is sent to the other side.
	 *
	 * @see IdleState
	 * @param ctx
	 * @param evt
	 */
	private void handleIdleStateEvent(ChannelHandlerContext ctx, IdleStateEvent evt) {
		Channel channel = ctx.channel();
		// Only the client sends pings; the server side only answers them.
		if (evt.state() == IdleState.ALL_IDLE && isClientSide) {
			// The counter rises on every all-idle event and is cleared only by a pong, so with a
			// maximum of 3 the channel closes on the fourth idle period after three unanswered
			// pings.
			if (isMaxFailedPingsReached(channel)) {
				closeChannel(channel);
				return;
			}
			sendPing(channel);

		} else if (evt.state() == IdleState.WRITER_IDLE) {
			sendPong(channel);
		}
	}

	private void closeChannel(Channel channel) {
		if(log.isDebugEnabled()) {
			log.debug("Closing channel with id "
					+ ChannelUtil.formatConnectionId(ConnectionId.get(channel)) + ", after "
					+ configuration.getMaxFailedPingAttempts() + " failed ping requests");
		}
		ChannelUtil.close(channel);
	}

	private int idleWriteTime() {
		// 20% margin, rounded: 30 s gives 36 s, 7 s gives 8 s. Since writer idle is longer, on the
		// client the ping sent at all-idle normally comes first.
		final int deviationTimeSeconds = Math.round(idleAllTime * 0.2f);
		return idleAllTime + deviationTimeSeconds;
	}

	/**
	 * Counts a failed ping and checks if the maximum number of failed ping attempts is exceeded.
	 *
	 * @param channel
	 * @return true if the maximum is exceeded and the channel is still active
	 */
	private boolean isMaxFailedPingsReached(Channel channel) {
		int currentNumberOfFailedPings = failedPingsCounter.incrementAndGet();
		// While the channel is inactive this stays false, so pings keep being sent.
		return currentNumberOfFailedPings > configuration.getMaxFailedPingAttempts() && channel.isActive();
	}

	/**
	 * Sends ping to the server for a specific channel.
	 *
	 * @param channel
	 */
	private void sendPing(Channel channel) {
		if (log.isTraceEnabled()) {
			log.trace(MessageFormat.format("Sending ping for tunnel with ID \"{0}\" for tunnel channel {1}",
			        tunnelId, channel));
		}
		// Write failures go to the shared listener; the raw cast bridges the generic listener
		// type.
		channel.writeAndFlush(new PingWebSocketFrame()).addListener((GenericFutureListener) DefaultErrorHandlingListener.INSTANCE);
	}

	/**
	 * Sends pong to the other side for a specific channel.
	 *
	 * @param channel
	 */
	private void sendPong(Channel channel) {
		if (log.isTraceEnabled()) {
			log.trace(MessageFormat.format("Sending pong for tunnel with id \"{0}\" Tunnel channel: {1}", tunnelId,
			        channel));
		}
		channel.writeAndFlush(new PongWebSocketFrame()).addListener((GenericFutureListener) DefaultErrorHandlingListener.INSTANCE);
	}

	/**
	 * Handles the pong. Resets the failed pings count.
	 */
	private void readPong() {
		if (log.isTraceEnabled()) {
			log.trace(MessageFormat.format("Received pong for tunnel \"{0}\"", tunnelId));
		}
		// Any pong resets the count, including keepalive pongs that do not answer a ping.
		failedPingsCounter.set(0);
	}

	/**
	 * Handles received ping by answering with a pong.
	 *
	 * @param channel
	 *            the channel the ping was received on.
	 */
	private void readPing(Channel channel) {
		if (log.isTraceEnabled()) {
			log.trace(MessageFormat.format("Received ping for tunnel with id \"{0}\" Tunnel channel: {1}", tunnelId, channel));
		}
		sendPong(channel);
	}
}
