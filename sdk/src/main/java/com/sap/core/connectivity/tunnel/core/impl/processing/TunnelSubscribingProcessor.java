/*
 * Binds connection ids to tunnel channels and times connections, driven by "system" packets. An
 * open packet restarts the connection's total-time measure and subscribes the id to the channel
 * named by its tunnelChannelId property. A payload packet starts the measure only if it is not
 * running. A close packet unsubscribes the id and then releases its statistics. Open and close
 * both look up the tunnel in the context's tunnel registry by the id of the processing context's
 * tunnel.
 */
package com.sap.core.connectivity.tunnel.core.impl.processing;

import com.sap.core.connectivity.spi.NoChannelsAvailableException;
import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.spi.protocol.MessagePacket;
import com.sap.core.connectivity.spi.statistics.PerformanceStatistics;
import com.sap.core.connectivity.spi.statistics.TimeStatistic;
import com.sap.core.connectivity.tunnel.core.Tunnel;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.context.MessagePacketProcessor;
import com.sap.core.connectivity.tunnel.core.impl.protocol.SystemProcessingConstants;

import io.netty.channel.Channel;

import java.text.MessageFormat;

import org.apache.log4j.Logger;

/**
 * Handles "system" packets that bind connection ids to tunnel channels and time each connection.
 */
public class TunnelSubscribingProcessor implements MessagePacketProcessor {

	private final static Logger log = Logger.getLogger(TunnelSubscribingProcessor.class);
	/**
	 * Only its tunnel registry is used, to resolve the tunnel of the current processing context
	 * for subscribe and unsubscribe.
	 */
	private final ConnectivityContext context;

	public TunnelSubscribingProcessor(ConnectivityContext context) {
		this.context = context;
	}

	@Override
	public boolean acceptsPacket(final MessagePacket packet) {
		// Every "system" packet is accepted whatever its connection id, unlike the inbound
		// processor, which also requires a registered inbound connection.
		return "system".equals(packet.getOwner());
	}

	@Override
	public boolean processPacket(final MessagePacket packet, final Channel channel, ProcessingContext processingContext) {
		try {
			// Always returns true. Unknown types are only traced.
			switch (packet.getType()) {
			case SystemProcessingConstants.OPEN_CONNECTION_PACKET_TYPE:
				subscribeConnection(packet, processingContext);
				break;
			case SystemProcessingConstants.CLOSE_CONNECTION_PACKET_TYPE:
				unsubscribeConnection(packet, processingContext);
				break;
			case SystemProcessingConstants.PAYLOAD_PACKET_TYPE:
				measureConnection(packet, processingContext);
				break;
			default:
				log.trace("Unknown packet type: " + packet.getType());
			}
		} catch (NoChannelsAvailableException e) {
			// Only NoChannelsAvailableException is wrapped. Other runtime failures, such as a bad
			// tunnelChannelId, propagate unchanged.
			throw new IllegalStateException(e);
		}
		return true;
	}

	private void measureConnection(MessagePacket packet, ProcessingContext processingContext) {
		// Statistics are kept per connection id in the processing context, so each connection is
		// timed separately.
		PerformanceStatistics stats = processingContext.getPerformanceStatistics(packet.getConnectionId());
		TimeStatistic totalTime = stats.getTotalTime();
		// Type 3 starts timing only if not yet started, whereas subscribe restarts it
		// unconditionally.
		if (!totalTime.isMeasureStarted()) {
			totalTime.startMeasure();
		}
	}

	private void subscribeConnection(MessagePacket openConnectionPacket, ProcessingContext processingContext) throws NoChannelsAvailableException {
		int connectionId = openConnectionPacket.getConnectionId();
		PerformanceStatistics stats = processingContext.getPerformanceStatistics(connectionId);
		TimeStatistic totalTime = stats.getTotalTime();
		totalTime.startMeasure();
		// The registry is asked for the tunnel whose id matches the processing context's tunnel,
		// and the subscription is made on that instance.
		Tunnel tunnel = context.getTunnelRegistry().getTunnel(processingContext.getTunnel().getId());
		// parseInt throws NumberFormatException when the property is missing or non-numeric.
		int tunnelChannelId = Integer.parseInt(openConnectionPacket.getProperty("tunnelChannelId"));
		// tunnelId is read only for the trace message and does not affect which tunnel is
		// subscribed.
		String tunnelId = openConnectionPacket.getProperty("tunnelId");
		if (log.isTraceEnabled()) {
			log.trace(MessageFormat.format("Received subscription request for connection ID: {0} to tunnel channel id: {1}. Tunnel id: \"{2}\"", connectionId, tunnelChannelId, tunnelId));
		}
		// This runs after timing has started, so a failure here leaves the measure running. For
		// example, an open packet for connection 7 with tunnelChannelId "2" binds connection 7 to
		// channel 2.
		tunnel.subscribe(connectionId, tunnelChannelId);
	}

	private void unsubscribeConnection(MessagePacket closeConnectionPacket, ProcessingContext processingContext) throws NoChannelsAvailableException {
		Tunnel tunnel = context.getTunnelRegistry().getTunnel(processingContext.getTunnel().getId());
		// Unsubscribe happens first. If it throws, the statistics are not released.
		tunnel.unsubscribe(closeConnectionPacket.getConnectionId());

		int connectionId = closeConnectionPacket.getConnectionId();
		PerformanceStatistics stats = processingContext.getPerformanceStatistics(connectionId);
		// Release comes last, after the connection is no longer subscribed to any channel.
		stats.release();
	}

}
