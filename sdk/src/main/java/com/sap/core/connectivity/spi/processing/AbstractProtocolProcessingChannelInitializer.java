package com.sap.core.connectivity.spi.processing;

import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.spi.util.SSLUtil;
import com.sap.core.connectivity.tunnel.api.management.TunnelConfiguration;
import com.sap.core.connectivity.tunnel.api.mapping.HostMapping;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.ssl.SslHandler;
import io.netty.handler.timeout.WriteTimeoutHandler;

import javax.net.ssl.SSLEngine;

import org.apache.log4j.Logger;

/**
 * An abstract class which serves as a base for protocol processor specific {@link ChannelInitializer} classes.
 * Adds the following handlers by default, along with the protocol specific handlers and those required for secure channel operation:
 * <nl>
 *  <li>WriteTimeoutHandler
 *  <li>ConnectionLoggingInboundHandler
 *  <li>OutboundConnectionReader
 *  <li>OutboundConnectionErrorHandler
 *  <li>ConnectionLoggingOutboundHandler
 * </nl>
 */
public abstract class AbstractProtocolProcessingChannelInitializer extends ChannelInitializer<Channel> {

	private static final Logger logger = Logger.getLogger(AbstractProtocolProcessingChannelInitializer.class);

	protected final ProcessingContext processingContext;
	protected final int connectionId;
	protected final HostMapping hostMapping;

	private final int channelWriteTimeoutSeconds;

	/**
	 * The write timeout is read once, here, so a change in TunnelConfiguration only affects
	 * initializers created after it; the service registry must provide a TunnelConfiguration.
	 */
	public AbstractProtocolProcessingChannelInitializer(ProcessingContext processingContext, int connectionId, HostMapping hostMapping) {
		TunnelConfiguration tunnelConfiguration = processingContext.getServiceRegistry()
				.getService(TunnelConfiguration.class);
		this.channelWriteTimeoutSeconds = tunnelConfiguration.getChannelWriteTimeoutSeconds();

		this.processingContext = processingContext;
		this.connectionId = connectionId;
		this.hostMapping = hostMapping;
	}

	/**
	 * Final so subclasses cannot change the order: write timeout, inbound logging, SSL, protocol
	 * handlers from addHandlers, tunnel reader, error handler, then outbound logging.
	 */
	@Override
	protected final void initChannel(Channel backendChannel) throws Exception {
		ChannelPipeline pipeline = backendChannel.pipeline();

		// In order to avoid dead connections we have to make sure there is a
		// timeout set for inactivity in the write direction
		pipeline.addLast("defaultWriteTimeoutHandler", new WriteTimeoutHandler(channelWriteTimeoutSeconds));

		pipeline.addLast("connectionLoggingInboundHandler", new ConnectionLoggingInboundHandler(connectionId));

		this.addSslHandlers(pipeline);

		this.addHandlers(pipeline);

		// just after the specific logic subscribe to tunnel for packages from the server
		pipeline.addLast("outboundStreamHandler", new OutboundConnectionReader(processingContext, connectionId));
		pipeline.addLast("backendErrorHandler", new OutboundConnectionErrorHandler(processingContext, connectionId));

		pipeline.addLast("connectionLoggingOutboundHandler", new ConnectionLoggingOutboundHandler(connectionId));
	}

	/**
	 * @return <code>true</code> if this channel will be secured (with <code>SSL</code>)
	 */
	public final boolean isChannelSecured() {
		return hostMapping.isChannelSecured();
	}

	/**
	 * Subclasses of this template define protocol-specific actions to be performer during channel start-up.
	 * The handlers added in this method are the first ones in the middle of the channel pipeline (i.e. exactly after
	 * the timeout and logging handlers).
	 */
	protected abstract void addHandlers(ChannelPipeline pipeline) throws Exception;

	/**
	 * The "ssl" handler goes in with addFirst, so it sits at the pipeline head, ahead of the write
	 * timeout handler. Inbound bytes are decrypted before any other handler sees them, and
	 * outbound writes are encrypted last.
	 */
	private final void addSslHandlers(ChannelPipeline pipeline) throws Exception {
		if (!hostMapping.isChannelSecured()) {
			if (logger.isTraceEnabled()) {
				logger.trace(String.format("Will not add SSL handler for channel: %s", pipeline.channel()));
			}
			return;
		}

		if (logger.isTraceEnabled()) {
			logger.trace(String.format("Adding SSL handler for channel: %s", pipeline.channel()));
		}

        SSLEngine engine = hostMapping.getSSLContext().createSSLEngine();
        // Protocol restrictions must be applied before the SslHandler is built, because the
        // handshake uses the engine's settings as they are at that point.
        SSLUtil.disableSSLProtocols(engine);
        // Client mode because this side opens the connection to the backend.
        engine.setUseClientMode(true);
	    pipeline.addFirst("ssl", new SslHandler(engine));
	}

	/**
	 * Log any exceptions that occur in the initialization of the channel
	 */
	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
		logger.error("Failed to initialize a channel: " + ctx.channel(), cause);
		// After logging, the base class applies its own handling for the failure.
		super.exceptionCaught(ctx, cause);
	}

}
