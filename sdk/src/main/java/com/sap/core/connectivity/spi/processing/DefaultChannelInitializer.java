package com.sap.core.connectivity.spi.processing;

import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.spi.util.SSLUtil;
import com.sap.core.connectivity.tunnel.api.mapping.HostMapping;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.ssl.SslHandler;

import javax.net.ssl.SSLEngine;

import org.apache.log4j.Logger;

/**
 * Provides an channel initializer which instantiates all the needed components
 * (decoders, encoders, processors, etc) and adds them to the channel's pipeline.
 * The ProcessingContext, the connection id and the host mapping are kept in
 * protected fields to simplify handler initialization.
 */
public abstract class DefaultChannelInitializer extends ChannelInitializer<Channel> {

	private static final Logger logger = Logger.getLogger(DefaultChannelInitializer.class);

	protected final ProcessingContext processingContext;
	protected final int connectionId;
	protected final HostMapping hostMapping;

	public DefaultChannelInitializer(ProcessingContext processingContext, int connectionId, HostMapping hostMapping) {
		this.processingContext = processingContext;
		this.connectionId = connectionId;
		this.hostMapping = hostMapping;
	}

    /*
     * (non-Javadoc)
     * 
     * @see
     * io.netty.channel.ChannelInitializer#initChannel(io.netty.channel.Channel)
     */
	@Override
	protected final void initChannel(Channel channel) throws Exception {
		ChannelPipeline pipeline = channel.pipeline();
		pipeline.addLast("connectionLoggingInboundHandler", new ConnectionLoggingInboundHandler(this.connectionId));
		// configure ssl
		addSslHandlers(pipeline);
		// Subclass handlers go after the logging and SSL handlers and before the reader and error
		// handler; initChannel is final, so this hook is the only extension point.
		addHandlers(pipeline);
		pipeline.addLast("outboundStreamHandler", new OutboundConnectionReader(processingContext, this.connectionId));
		pipeline.addLast("backendErrorHandler", new OutboundConnectionErrorHandler(processingContext, this.connectionId));
		pipeline.addLast("connectionLoggingOutboundHandler", new ConnectionLoggingOutboundHandler(this.connectionId));
	}

	/**
	 * exposes whether a secured channel (using SSL) or not should be created
	 * @return true if the channel should be secured
	 */
	public final boolean isChannelSecured(){
		return this.hostMapping.isChannelSecured();
	}

	/**
	 * adds (if necessary) SSL handlers for the outbound pipeline
	 * @param pipeline
	 * @throws Exception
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

		// create a client-mode SSL engine with the protocols disabled by SSLUtil
		SSLEngine sslClientEngine = hostMapping.getSSLContext().createSSLEngine();
		// Protocols are restricted before the engine is handed to the handler, so no handshake can
		// use them.
		SSLUtil.disableSSLProtocols(sslClientEngine);
		// Client mode must be set before the handshake starts; this side opens the outbound
		// connection.
		sslClientEngine.setUseClientMode(true);
		// addFirst places the SSL handler at the pipeline head, ahead of the logging handler added
		// earlier, so every other handler sees plaintext while only encrypted bytes reach the
		// socket.
		pipeline.addFirst("ssl", new SslHandler(sslClientEngine));
	}

	/**
	 * adds outbound protocol specific channel handlers
	 * @param pipeline
	 * @throws Exception
	 */
	abstract protected void addHandlers(ChannelPipeline pipeline) throws Exception;

}
