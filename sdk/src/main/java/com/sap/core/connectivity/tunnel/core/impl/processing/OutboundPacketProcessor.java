/*
 * Routes tunnel packets owned by "system" to per-connection outbound protocol processors, keyed by
 * connection id in a concurrent map. An open-connection packet builds a target host from its
 * properties, gets a processor for it from the extension registry, stores it under the connection
 * id and then opens the connection. Payload packets go to the stored processor; close packets
 * remove it and close the connection. A listener registered in the constructor also removes and
 * closes processors for the connections reported closed when a tunnel channel is unregistered. Any
 * exception while handling a packet is logged and sent back on the tunnel as an error packet for
 * that connection.
 */
package com.sap.core.connectivity.tunnel.core.impl.processing;

import com.sap.core.connectivity.spi.ConnectionProtocol;
import com.sap.core.connectivity.spi.NoChannelsAvailableException;
import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.spi.extension.ExtensionRegistry;
import com.sap.core.connectivity.spi.processing.OutboundProtocolProcessor;
import com.sap.core.connectivity.spi.processing.TargetHost;
import com.sap.core.connectivity.spi.protocol.MessagePacket;
import com.sap.core.connectivity.spi.protocol.PayloadMessagePacket;
import com.sap.core.connectivity.spi.util.AssertionUtil;
import com.sap.core.connectivity.spi.util.ChannelUtil;
import com.sap.core.connectivity.tunnel.api.TunnelProvidedServices;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.context.MessagePacketProcessor;
import com.sap.core.connectivity.tunnel.core.impl.context.TunnelChannelUnregisteredEvent;
import com.sap.core.connectivity.tunnel.core.impl.context.TunnelRegistryListenerAdapter;
import com.sap.core.connectivity.tunnel.core.impl.protocol.SystemProcessingConstants;

import io.netty.channel.Channel;
import io.netty.util.ReferenceCountUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class OutboundPacketProcessor implements MessagePacketProcessor {

	private static final Logger log = Logger.getLogger(OutboundPacketProcessor.class);
	private final ExtensionRegistry extensionRegistry;
	/**
	 * Connection id to the processor that opened it; written by open, read by payload, and removed
	 * by close or by the unregister listener, possibly from different threads.
	 */
	private final ConcurrentHashMap<Integer, OutboundProtocolProcessor> protocolProcessors = new ConcurrentHashMap<Integer, OutboundProtocolProcessor>();

	public OutboundPacketProcessor(ConnectivityContext connectivityContext) {
		this.extensionRegistry = TunnelProvidedServices.getService(ExtensionRegistry.class);
		connectivityContext.getTunnelRegistry().addListener(new TunnelChannelUnregisteredOutboundListener());
	}

	@Override
	public boolean acceptsPacket(final MessagePacket packet) {
		return "system".equals(packet.getOwner());
	}

	@Override
	public boolean processPacket(final MessagePacket packet, final Channel channel, ProcessingContext processingContext) {
		try {
			switch (packet.getType()) {
			case SystemProcessingConstants.OPEN_CONNECTION_PACKET_TYPE:
				openOutboundConnection(packet, processingContext);
				break;
			case SystemProcessingConstants.CLOSE_CONNECTION_PACKET_TYPE:
				closeOutboundConnection(packet);
				break;
			case SystemProcessingConstants.PAYLOAD_PACKET_TYPE:
				// The cast assumes any packet of the payload type is a PayloadMessagePacket; if it
				// is not, the ClassCastException is reported through handleException like any
				// other failure.
				writePayload((PayloadMessagePacket) packet);
				break;
			default:
				return true;
			}
		} catch (Exception e) {
			handleException(e, packet.getConnectionId(), processingContext);
		}
		return false;
	}

	private void openOutboundConnection(final MessagePacket openConnectionPacket, ProcessingContext processingContext) {
		// get outbound protocol
		String protocolStr = openConnectionPacket.getProperty("connectionProtocol");
		// Enum valueOf throws IllegalArgumentException for an unknown name and
		// NullPointerException when the property is absent; either becomes an error packet via
		// processPacket.
		ConnectionProtocol protocol = ConnectionProtocol.valueOf(protocolStr);
		String host = openConnectionPacket.getProperty("host");
		String port = openConnectionPacket.getProperty("port");
		// create target host
		TargetHost targetHost = new TargetHost(host, port, protocol);
		// get the extension for this protocol
		OutboundProtocolProcessor outboundConnectionProcessor = extensionRegistry.getOutboundProtocolProcessor(targetHost, processingContext);
		// The mapping is stored before openConnection is called, so it stays in place even if that
		// call throws; a second open for the same id replaces the earlier mapping.
		protocolProcessors.put(openConnectionPacket.getConnectionId(), outboundConnectionProcessor);
		// initiate the connection to the host
		outboundConnectionProcessor.openConnection(openConnectionPacket.getConnectionId(), targetHost);
	}

	private void closeOutboundConnection(final MessagePacket closeConnectionPacket) {
		// remove rather than get, so a repeated close, or a close after the unregister listener
		// already removed the id, finds null and does nothing.
		OutboundProtocolProcessor processor = protocolProcessors.remove(closeConnectionPacket.getConnectionId());
		if (processor != null) {
			processor.closeConnection(closeConnectionPacket.getConnectionId());
		}
	}

	private void writePayload(final PayloadMessagePacket packet) {
		// Payloads for an id with no stored processor (never opened, or already closed) are
		// dropped without an error.
		OutboundProtocolProcessor processor = protocolProcessors.get(packet.getConnectionId());
		if (processor != null) {
			// If the packet is reference counted, this raises its count, so the processor's write
			// holds a reference of its own to the payload.
			ReferenceCountUtil.retain(packet);
			processor.write(packet.getConnectionId(), packet.getPayload());
			if (log.isTraceEnabled()) {
				log.trace(MessageFormat.format("Sent packet with size {0} to processor", packet.getPayload().writerIndex()));
			}
		}
	}

	/**
	 * Handles exception by writing an error message back on the tunnel
	 * 
	 * @param cause
	 * @param connectionId
	 * @param processingContext
	 */
	private void handleException(Exception cause, int connectionId, ProcessingContext processingContext) {
		log.error("Internal error", cause);
		MessagePacket packet = processingContext.getMessagePacketFactory().createErrorPacket(cause, connectionId);
		try {
			processingContext.getTunnel().write(packet);
		} catch (NoChannelsAvailableException e) {
			log.error("No channels available", e);
			// The call inside assert only runs when assertions are enabled; otherwise the failure
			// is just logged.
			assert AssertionUtil.propagateException(e);
		}
	}

	public List<OutboundProtocolProcessor> getProcessors() {
		// Returns a snapshot copied from the map at call time; later opens or closes do not show
		// up in the returned list.
		return Collections.unmodifiableList(new ArrayList<OutboundProtocolProcessor>(protocolProcessors.values()));
	}

	/**
	 * Non-static inner class so it can reach the processor map of the enclosing instance.
	 */
	class TunnelChannelUnregisteredOutboundListener extends TunnelRegistryListenerAdapter {

		@Override
		public void tunnelChannelUnregistered(TunnelChannelUnregisteredEvent event) {
			for (Integer connectionId : event.getClosedConnections()) {
				OutboundProtocolProcessor protocolProcessor = protocolProcessors.remove(connectionId);
				if (protocolProcessor != null) {
					if (log.isDebugEnabled()) {
						log.debug("Closing connection with id: " + ChannelUtil.formatConnectionId(connectionId));
					}
					protocolProcessor.closeConnection(connectionId);
				}
			}
		}
	}
}
