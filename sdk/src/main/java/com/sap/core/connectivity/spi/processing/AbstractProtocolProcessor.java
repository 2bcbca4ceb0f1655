/*
 * Resolves a connection's virtual host and port to a host mapping, then connects to the mapped
 * internal host with a Netty bootstrap on the tunnel channel's event loop, using the pipeline a
 * subclass supplies. Payloads passed to write are queued until OpenConnectionListener runs. That
 * listener records the backend channel on success, drains the queue and then sets the opened flag,
 * so later writes go straight to the backend. A missing or protocol-mismatched mapping instead
 * produces an error packet and an access-denied audit entry, and no backend connect is attempted.
 * In memory safe mode, a write to a backend that is not writable pauses auto-read on the tunnel
 * channel until that write completes.
 */
package com.sap.core.connectivity.spi.processing;

import com.sap.cloud.auditlog.AuditLogMessageFactory;
import com.sap.cloud.auditlog.exception.AuditLogWriteException;
import com.sap.core.connectivity.spi.ConnectionProtocol;
import com.sap.core.connectivity.spi.NoChannelsAvailableException;
import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.spi.logging.ConnectionIdLoggerWrapper;
import com.sap.core.connectivity.spi.processing.flow.DemandReadEvent;
import com.sap.core.connectivity.spi.protocol.MessagePacket;
import com.sap.core.connectivity.spi.statistics.PerformanceStatistics;
import com.sap.core.connectivity.spi.util.ChannelUtil;
import com.sap.core.connectivity.tunnel.api.audit.AuditProvider;
import com.sap.core.connectivity.tunnel.api.audit.TunnelSecurityEventAuditMessage;
import com.sap.core.connectivity.tunnel.api.management.TunnelConfiguration;
import com.sap.core.connectivity.tunnel.api.mapping.HostMapping;
import com.sap.core.connectivity.tunnel.api.mapping.MappingResolver;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelConfig;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.util.ReferenceCountUtil;

import java.net.InetSocketAddress;
import java.text.MessageFormat;
import java.util.LinkedList;

/**
 * An abstract class which serves as a base for protocol processor specific implementations.
 * Handles connection establishment and failure related business, including mapping lookup related errors. Each protocol processor
 * instance backs up one single connection and will try to resolve the mapping for that connection before even establishing a backend connection.
 * Any incoming data is also being buffered until the connection is established.
 */
public abstract class AbstractProtocolProcessor implements OutboundProtocolProcessor {

	private static final ConnectionIdLoggerWrapper log = new ConnectionIdLoggerWrapper(AbstractProtocolProcessor.class);

	protected final ProcessingContext processingContext;
	protected final MappingResolver mappingResolver;
	protected final AuditLogMessageFactory auditLogger;

	/**
	 * Read once from TunnelConfiguration; when true, createWriteFutureListener may pause tunnel
	 * reads while the backend is not writable.
	 */
	private final boolean isMemorySafeMode;
	/**
	 * Compared in milliseconds against each write's duration; a longer write is logged as a
	 * warning but still counts as success.
	 */
	private final long writeWarningThresholdMillis;

	/**
	 * Stays null until a connect succeeds, and remains null after a failed or cancelled connect,
	 * which makes writeToChannel release payloads instead of sending them.
	 */
	private Channel channel;
	/**
	 * Not done while the connect is pending; closeConnection uses that state to cancel instead of
	 * closing a channel.
	 */
	private ChannelFuture connectFuture;
	/**
	 * Volatile because write reads it to choose between buffering and sending;
	 * OpenConnectionListener sets it whatever the connect outcome, as its last step.
	 */
	private volatile boolean isConnectionOpened = false;
	/**
	 * Owns the payloads received before the connection opened; each one is later either handed to
	 * writeAndFlush or released.
	 */
	private LinkedList<ByteBuf> bufferQueue = new LinkedList<>();

	public AbstractProtocolProcessor(ProcessingContext processingContext) {
		this.processingContext = processingContext;
		mappingResolver = processingContext.getMappingResolver();
		String tunnelId = processingContext.getTunnel().getId();
		auditLogger = processingContext.getServiceRegistry().getService(AuditProvider.class).getAuditLogMessageFactory(tunnelId);
		TunnelConfiguration tunnelConfiguration = processingContext.getServiceRegistry().getService(TunnelConfiguration.class);
		isMemorySafeMode = tunnelConfiguration.getClientMemorySafeMode();
		writeWarningThresholdMillis = tunnelConfiguration.getClientTunnelWriteWarningThresholdMillis();
	}

	@Override
	public void openConnection(int connectionId, TargetHost targetHost) {
		// If the lookup fails, the opened flag stays false, so later writes keep queueing until
		// closeConnection finds channel null and releases them.
		HostMapping hostMapping = getHostMapping(connectionId, targetHost.getVirtualHost(), targetHost.getVirtualPort(), targetHost.getProtocol());

		if (hostMapping == null) {
			sendNoMappingResponse(connectionId, targetHost.getVirtualHost(), targetHost.getVirtualPort());
			return;
		}

		establishConnection(connectionId, hostMapping);
	}

	/**
	 * Returns null in two cases, no mapping for the virtual host and port or a mapping whose
	 * protocol differs from the requested one, and callers treat both alike.
	 */
	private HostMapping getHostMapping(int connectionId, String virtualHost, String virtualPort, ConnectionProtocol protocol) {
		HostMapping hostMapping = mappingResolver.getHostMapping(virtualHost, virtualPort);

		if (hostMapping == null) {
			if (log.isDebugEnabled()) {
				log.debug(connectionId, MessageFormat.format("Mapping for host {0}:{1} not found", virtualHost, virtualPort));
			}
			return null;
		}

		if (protocol.toMappingProtocol() != hostMapping.getProtocol()) {
			if (log.isDebugEnabled()) {
				log.debug(connectionId,
						MessageFormat.format(
								"Mapping for host {0}:{1} found but specified protocol {2} is different than the expected {3}", virtualHost,
								virtualPort, hostMapping.getProtocol(), protocol));
			}
			return null;
		}

		return hostMapping;
	}

	private void sendNoMappingResponse(int connectionId, String virtualHost, String virtualPort) {
		// MessageFormat fills {0} and {1}; for example host erp and port 443 give "Access denied
		// to system erp:443. …", sent with code 200.
		String errorMessage = "Access denied to system {0}:{1}. In case this was a valid request, ensure to expose the system correctly in your cloud connector.";
		MessagePacket errorPacket =
				processingContext.getMessagePacketFactory().createErrorPacket(connectionId, 200,
						MessageFormat.format(errorMessage, virtualHost, virtualPort));
		// The audit entry is written before the error packet; if audit writing fails, a
		// RuntimeException is thrown and the packet is never sent.
		logAccessDeniedAuditEvent(connectionId, virtualHost, virtualPort);
		writeToTunnelChannel(errorPacket);
	}

	private void logAccessDeniedAuditEvent(int connectionId, String virtualHost, String virtualPort) {
		TunnelSecurityEventAuditMessage mess = auditLogger.createAuditLogMessage(TunnelSecurityEventAuditMessage.class);

		try {
			// The host:port string is used both as the SYSTEM attribute and as the object name.
			String systemId = virtualHost + ":" + virtualPort;

			mess.addCustomAttribute("SYSTEM", systemId);
			mess.addCustomAttribute("tunnelId", processingContext.getTunnel().getId()); 
			mess.setObjectName(systemId);
			mess.setAction("ACCESS_DENIED");
			mess.log(this.getClass());
		} catch (AuditLogWriteException ex) {
			final String errorMessage = "Unable to write audit log.";
			log.error(connectionId, errorMessage, ex);
			throw new RuntimeException(errorMessage, ex);
		}
	}

	private void establishConnection(int connectionId, HostMapping hostMapping) {
		String internalHost = hostMapping.getInternalHost();
		// A port string that is not a number throws NumberFormatException here, before any
		// bootstrap is built.
		int internalPort = Integer.parseInt(hostMapping.getInternalPort());

		ChannelInitializer<?> channelInitializer = getChannelInitializer(connectionId, hostMapping);

		Bootstrap bootstrap = new Bootstrap();
		// Binding to the tunnel channel's event loop makes the backend channel's callbacks,
		// including OpenConnectionListener, run on that same loop; tunnelChannel throws
		// IllegalStateException if no tunnel channel exists.
		bootstrap.group(tunnelChannel(connectionId).eventLoop()).channel(NioSocketChannel.class).handler(channelInitializer)
				.option(ChannelOption.TCP_NODELAY, true).option(ChannelOption.SO_KEEPALIVE, true);

		PerformanceStatistics stats = processingContext.getPerformanceStatistics(connectionId);
		// Started here and stopped in OpenConnectionListener, so the figure covers the whole
		// connect attempt, including failures.
		stats.getOpenRemoteConnTime().startMeasure();
		connectFuture = bootstrap.connect(new InetSocketAddress(internalHost, internalPort));
		connectFuture.addListener(new OpenConnectionListener(connectionId, hostMapping));
	}

	@Override
	public void closeConnection(int connectionId) {
		// While the connect is still pending there is no channel yet; cancelling leaves channel
		// null, and the queued payloads are released here.
		if (isConnectionOpeningInProgress()) {
			connectFuture.cancel(true);
			clearBuffer();
			return;
		}

		if (channel != null) {
			// Fires ToggleErrorHandlingEvent(false) before closing, the reverse of the true event
			// fired after a successful open.
			channel.pipeline().fireUserEventTriggered(new ToggleErrorHandlingEvent(false));
			ChannelUtil.close(channel);
			if (log.isDebugEnabled()) {
				log.debug(connectionId, MessageFormat.format("Released backend connection channel {0}", channel));
			}
		} else {
			// No channel and no pending connect means the mapping was missing or the connect
			// failed or was cancelled; whatever is still queued is released.
			clearBuffer();
		}
	}

	private boolean isConnectionOpeningInProgress() {
		return connectFuture != null && !connectFuture.isDone();
	}

	private void clearBuffer() {
		// Each buffer is released before the list is cleared; clearing alone would drop the
		// references without releasing them.
		for (ByteBuf buffer : bufferQueue) {
			buffer.release();
		}
		bufferQueue.clear();
	}

	@Override
	public void write(int connectionId, ByteBuf payload) {
		if (!isConnectionOpened()) {
			if (log.isTraceEnabled()) {
				log.trace(connectionId, "Connection not opened, buffering...");
			}
			// The payload is stored as is, with no extra retain, so this processor is now
			// responsible for releasing it.
			bufferQueue.add(payload);
		} else {
			writeToChannel(connectionId, payload);
		}
	}

	/**
	 * In every branch the payload is either passed to writeAndFlush or released, so no reference
	 * is left behind.
	 */
	private void writeToChannel(int connectionId, ByteBuf payload) {
		if (channel != null) {
			if (channel.isActive()) {
				if (log.isTraceEnabled()) {
					log.trace(connectionId,
							MessageFormat.format("Will send packet with size {0} to backend channel {1}", payload.writerIndex(), channel));
				}
				ChannelFuture writeFuture = channel.writeAndFlush(payload);
				// The listener is built after writeAndFlush, so its isWritable check sees the
				// outbound buffer with this payload already in it.
				writeFuture.addListener(createWriteFutureListener(writeFuture.channel(), connectionId, payload));
			} else {
				ReferenceCountUtil.release(payload);
				log.error(connectionId, "Discarding packet as connection to backend has been unexpectedly closed");
			}
		} else {
			ReferenceCountUtil.release(payload);
			if (log.isDebugEnabled()) {
				log.debug(connectionId, "Discarding packet as connection to backend could not be opened");
			}
		}
	}

	private ChannelFutureListener createWriteFutureListener(Channel backendChannel, final int connectionId, final ByteBuf payload) {
		final Channel tunnelChannel = tunnelChannel(connectionId);
		final ChannelConfig tunnelChannelConfig = tunnelChannel.config();
		return new ChannelFutureListener() {
			private long startTimeMillis = System.currentTimeMillis();
			// All three conditions must hold. The auto-read check keeps a listener that did not
			// pause the tunnel from turning auto-read back on later.
			private boolean stopReadingFromTunnel = isMemorySafeMode && !backendChannel.isWritable() && tunnelChannelConfig.isAutoRead();

			{
				if (stopReadingFromTunnel) {
					tunnelChannelConfig.setAutoRead(false);
					if (log.isTraceEnabled()) {
						log.trace(connectionId, MessageFormat.format("Set autoread=FALSE on Tunnel channel: {0}; Backend channel: {1} {2}",
								tunnelChannel, backendChannel, ChannelUtil.getChannelStateDetails(backendChannel)));
					}
				}
			}

			@Override
			public void operationComplete(ChannelFuture future) {
				Channel backendFutureChannel = future.channel();

				// Reverses the pause made when this listener was created and fires DemandReadEvent
				// on the tunnel pipeline.
				if (stopReadingFromTunnel) {
					DemandReadEvent demandReadEvent = DemandReadEvent.INSTANCE;
					tunnelChannelConfig.setAutoRead(true);
					if (log.isTraceEnabled()) {
						log.trace(connectionId, MessageFormat.format(
								"Set autoread=TRUE on Tunnel channel: {0}; Backend channel: {1}; Trigger event {2}", tunnelChannel,
								backendFutureChannel, demandReadEvent.getClass().getSimpleName()));
					}
					tunnelChannel.pipeline().fireUserEventTriggered(demandReadEvent);
				}

				int payloadPacketSize = payload.writerIndex();
				if (future.isSuccess()) {
					if (log.isTraceEnabled()) {
						log.trace(connectionId,
								MessageFormat.format("Sent packet with size {0} to backend channel {1}", payloadPacketSize, backendFutureChannel));
					}

					// Measured from listener creation, right after writeAndFlush; with a 1000 ms
					// threshold, a write finishing after 1500 ms logs a warning.
					long writeTimeMillis = System.currentTimeMillis() - startTimeMillis;
					if (writeTimeMillis > writeWarningThresholdMillis) {
						log.warn(connectionId, MessageFormat.format(
								"Threshold of {0} passed. Packet with size {1} sent for {2} milliseconds to backend channel {3}",
								writeWarningThresholdMillis, payloadPacketSize, writeTimeMillis, backendFutureChannel));
					}

				} else {
					// The cause is logged as "not available" when the future has none; a cancelled
					// write is reported as CANCELED, any other failure as FAILED.
					Object cause = future.cause() != null ? future.cause() : "not available";
					String failureReason = "FAILED";
					if (future.isCancelled()) {
						failureReason = "CANCELED";
					}
					log.error(connectionId, MessageFormat.format(
							"Write operation {0} for payload message packet with size {1} for client channel {2}. Cause: {3}", failureReason,
							payloadPacketSize, backendFutureChannel, cause));
				}
			}
		};
	}

	public Channel channel() {
		return channel;
	}

	/**
	 * Returns the tunnel channel that maps to the given connection.
	 * 
	 * @param connectionId
	 *            the connection ID
	 * @return the tunnel channel for the connection
	 */
	protected Channel tunnelChannel(int connectionId) {
		// Turns the checked NoChannelsAvailableException into an unchecked IllegalStateException
		// that names the connection ID.
		try {
			return processingContext.getTunnel().getChannel(connectionId);
		} catch (NoChannelsAvailableException ex) {
			throw new IllegalStateException("No tunnel channels available for connection with id: " + connectionId, ex);
		}
	}

	/**
	 * Writes the given message packet in the actual tunnel channel used to process the corresponding connection.
	 * 
	 * @param packet
	 *            the packet to send
	 * @return the {@link ChannelFuture} returned by the tunnel
	 */
	protected ChannelFuture writeToTunnelChannel(MessagePacket packet) {
		// Uses the same conversion as tunnelChannel, taking the connection ID from the packet.
		try {
			return processingContext.getTunnel().write(packet);
		} catch (NoChannelsAvailableException ex) {
			throw new IllegalStateException("No tunnel channels available for connection with id: " + packet.getConnectionId(), ex);
		}
	}

	/**
	 * Provides the {@link ChannelInitializer} to be used for the backend connection.
	 * 
	 * @param connectionId
	 *            the ID of the processed connection
	 * @param hostMapping
	 *            the resolved mapping for the connection
	 * @return the initializer
	 */
	protected abstract ChannelInitializer<?> getChannelInitializer(int connectionId, HostMapping hostMapping);

	/**
	 * This method is called after the backend connection has been opened successfully, before any buffered data is written to it.
	 * It is a good place to initialize the processor state, if needed. By default the method does nothing.
	 * 
	 * @param connectionId
	 *            the ID of the backing connection
	 * @param hostMapping
	 *            the resolved mapping for the connection
	 */
	protected void onOpenConnectionComplete(int connectionId, HostMapping hostMapping) throws Exception {
		// do nothing by default
	}

	protected boolean isConnectionOpened() {
		return isConnectionOpened;
	}

	protected void setConnectionOpened(boolean isConnectionOpened) {
		this.isConnectionOpened = isConnectionOpened;
	}

	/**
	 * Called by OpenConnectionListener as its last step, after the queue has been drained.
	 */
	protected void connectionOpened() {
		setConnectionOpened(true);
	}

	/**
	 * Empty hook, called right after the open-connection timer stops, whether or not the connect
	 * succeeded.
	 */
	protected void reportOpenConnection(PerformanceStatistics stats) {
	}

	/**
	 * Runs once when the connect future completes, on the event loop chosen in
	 * establishConnection.
	 */
	class OpenConnectionListener implements ChannelFutureListener {
		private final int connectionId;
		private final HostMapping hostMapping;

		public OpenConnectionListener(int connectionId, HostMapping hostMapping) {
			this.connectionId = connectionId;
			this.hostMapping = hostMapping;
		}

		@Override
		public void operationComplete(ChannelFuture future) throws Exception {
			// Stops the timer before branching, so success, cancellation and failure are all
			// measured.
			PerformanceStatistics stats = processingContext.getPerformanceStatistics(connectionId);
			stats.getOpenRemoteConnTime().stopMeasure();
			reportOpenConnection(stats);

			if (future.isSuccess()) {
				// The channel is assigned only on success; the other branches leave it null.
				channel = future.channel();
				channel.pipeline().fireUserEventTriggered(new ToggleErrorHandlingEvent(true));
				if (log.isDebugEnabled()) {
					log.debug(connectionId, MessageFormat.format("Successfully opened backend connection {0}", channel));
				}
				// An exception thrown by this hook leaves the listener early, so the queue is not
				// drained and connectionOpened is not called.
				onOpenConnectionComplete(connectionId, hostMapping);
			} else if (future.isCancelled()) {
				if (log.isDebugEnabled()) {
					log.debug(connectionId, "Open backend connection was cancelled");
				}
			} else {
				// Uses the cause's message, or its toString when the message is null.
				log.error(connectionId, MessageFormat.format("Unable to open connection to backend system: {0}",
						future.cause().getMessage() == null ? future.cause().toString() : future.cause().getMessage()), future.cause());
				// A failed connect is reported to the tunnel with code 202, unlike the code 200
				// used for a missing mapping.
				MessagePacket packet = processingContext.getMessagePacketFactory().createErrorPacket(connectionId, 202,
						"Unable to open connection to backend system");
				writeToTunnelChannel(packet);
			}

			// Drains in arrival order; after failure or cancellation the channel is null, so
			// writeToChannel releases each buffer instead of sending it.
			for (ByteBuf buffer : bufferQueue) {
				writeToChannel(connectionId, buffer);
			}
			bufferQueue.clear();

			// Once this is set, write hands payloads to writeToChannel directly; after a failed
			// connect those payloads are released there.
			connectionOpened();
		}
	}
}
