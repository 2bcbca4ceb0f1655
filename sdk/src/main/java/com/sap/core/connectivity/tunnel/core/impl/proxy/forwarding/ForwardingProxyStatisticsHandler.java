/*
 * Counts each connection's traffic bytes for a tunnel and reports connection open and close events
 * to a statistics collector. One statistics object, shared per tunnel id, holds an entry per
 * connection id. channelActive creates the entry and reports it open, reads and writes add
 * readable buffer sizes to it, and channelInactive reports the close before releasing the entry.
 * Because the handler is sharable, one instance may serve many channels, so all per-connection
 * state lives in that statistics object, keyed by connection id.
 */
package com.sap.core.connectivity.tunnel.core.impl.proxy.forwarding;

import com.sap.core.connectivity.spi.statistics.ServiceChannelStatisticsCollector;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.util.ConnectionId;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;

/**
 * Handler for keeping stats of connections after successful connection is established.
 * 
 */
@ChannelHandler.Sharable
public class ForwardingProxyStatisticsHandler extends ChannelDuplexHandler {
	private enum Operation {READ, WRITE}
	
	/**
	 * Not final because it is looked up from the service registry on first use and then reused.
	 */
	private ServiceChannelStatisticsCollector statisticsCollector;
	private final DefaultServiceChannelStatistics serviceChannelStatistics;
	private final ConnectivityContext connectivityContext;

	public ForwardingProxyStatisticsHandler(ConnectivityContext connectivityContext, String tunnelId) {
		this.serviceChannelStatistics = DefaultServiceChannelStatistics.getOrCreateStatistics(tunnelId);
		this.connectivityContext = connectivityContext;
	}
	
	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		int connectionId = ConnectionId.get(ctx.channel());
		serviceChannelStatistics.getOrCreateConnectionStatistics(connectionId);
		statisticsCollector().reportOpenConnection(connectionId, serviceChannelStatistics);
		super.channelActive(ctx);
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		int connectionId = ConnectionId.get(ctx.channel());
		// The close is reported while the connection's entry still exists; the release comes
		// after.
		statisticsCollector().reportCloseConnection(connectionId, serviceChannelStatistics);
		serviceChannelStatistics.releaseConnectionStatistics(connectionId);
		super.channelInactive(ctx);
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		populateConnectionStatistics(ctx, msg, Operation.READ);
		super.channelRead(ctx, msg);
	}

	@Override
	public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
		populateConnectionStatistics(ctx, msg, Operation.WRITE);
		super.write(ctx, msg, promise);
	}

	/**
	 * Only readable ByteBufs count; other messages and empty buffers are skipped. Sizes are taken
	 * before the message is passed on, since later handlers may consume or release it. For
	 * example, a 512-byte read adds 512 to received bytes. Using getOrCreate also covers a message
	 * on a connection whose entry is missing.
	 */
	private void populateConnectionStatistics(ChannelHandlerContext ctx, Object msg, Operation operation) {
		if(msg instanceof ByteBuf) {
			ByteBuf data = (ByteBuf) msg;
			if(data.isReadable()) {
				int readableBytes = data.readableBytes();
				int connectionId = ConnectionId.get(ctx.channel());
				DefaultServiceChannelStatistics.ServiceChannelConnectionStatistics connectionStatistics = serviceChannelStatistics.getOrCreateConnectionStatistics(connectionId);
				switch (operation) {
				case READ:
					connectionStatistics.addReceivedBytes(readableBytes);
					break;

				case WRITE:
					connectionStatistics.addSentBytes(readableBytes);
					break;

				default:
					break;
				}
			}
		}
	}

	private ServiceChannelStatisticsCollector statisticsCollector() {
		if (statisticsCollector == null) {
			statisticsCollector = connectivityContext.getServiceRegistry().getService(ServiceChannelStatisticsCollector.class);
		}
		return statisticsCollector;
	}
}
