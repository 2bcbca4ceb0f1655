package com.sap.core.connectivity.spi.processing;

import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.spi.util.SSLUtil;
import com.sap.core.connectivity.tunnel.api.mapping.HostMapping;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.ssl.SslHandler;

import javax.net.ssl.SSLContext;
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
	
	
	public DefaultChannelInitializer(final ProcessingContext processingContext, 
			final int connectionId,
			final HostMapping hostMapping) {
		this.processingContext = processingContext;
		this.connectionId = connectionId;
		this.hostMapping = hostMapping;
	}

	/**
	 * Final so subclasses cannot reorder the pipeline; they only contribute handlers through
	 * addHandlers. The reader, error handler and outbound logging handler always come after the
	 * protocol-specific handlers.
	 */
	@Override
	protected final void initChannel(Channel ch) throws Exception {
		ChannelPipeline pipeline = ch.pipeline();
		pipeline.addLast("connectionLoggingInboundHandler", 
				new ConnectionLoggingInboundHandler(connectionId));
		addSslHandlers(pipeline);
		addHandlers(pipeline);
		pipeline.addLast("outboundStreamHandler", new OutboundConnectionReader(processingContext, connectionId));
		pipeline.addLast("backendErrorHandler", new OutboundConnectionErrorHandler(processingContext, connectionId));
		pipeline.addLast("connectionLoggingOutboundHandler", 
				new ConnectionLoggingOutboundHandler(connectionId));
	}

	/**
	 * Returns true if the channel is configured to support ssl, false otherwise.
	 * 
	 * @return true, if channel is secured, false otherwise
	 */
	public final boolean isChannelSecured() {
		// Same check addSslHandlers uses, so the result matches whether an SSL handler was added.
		return hostMapping.isChannelSecured();
	}
	
	/**
	 * When the destination target is secured, a new ssl handler
	 * is added to the specified pipeline.
	 *  
	 * @param pipeline
	 *            the pipeline on which the ssl handler will be added.
	 */
	private final void addSslHandlers(ChannelPipeline pipeline) throws Exception {
		// Without a secured host mapping the pipeline carries no SSL handler at all and bytes pass
		// in plain form.
		if(!hostMapping.isChannelSecured()) {
			if(logger.isTraceEnabled()) {
				logger.trace(String.format("Will not add SSL handler for channel: %s", pipeline.channel()));
			}
			return;
		}
		if(logger.isTraceEnabled()) {
			logger.trace(String.format("Adding SSL handler for channel: %s", pipeline.channel()));
		}
		SSLContext sslContext = hostMapping.getSSLContext();
		SSLEngine sslEngine = sslContext.createSSLEngine();
//		disable insecure SSL protocols
		SSLUtil.disableSSLProtocols(sslEngine);
		// Client mode makes this engine start the TLS handshake, as this side opens the connection
		// to the backend.
		sslEngine.setUseClientMode(true);
		// addFirst places the SSL handler ahead of every handler, including the logging handler
		// added before it. Inbound bytes are decrypted before any other handler sees them, and
		// outbound writes are encrypted last.
		pipeline.addFirst("ssl", new SslHandler(sslEngine));
	}

	/**
	 * Used to add all needed decoders, encoders and processors to a channel's
	 * pipeline. Please, do not add here companion handlers like
	 * IdleStateHandler, LoggingHandler etc.
	 * 
	 * @param pipeline
	 *            the pipeline to which the handlers are added
	 */
	protected abstract void addHandlers(ChannelPipeline pipeline) throws Exception;

}
