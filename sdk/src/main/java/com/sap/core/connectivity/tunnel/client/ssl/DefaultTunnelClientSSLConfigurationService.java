/*
 * Installs a client-mode TLS handler at the head of a Netty pipeline and later attaches a
 * validator to that handler's handshake result. Both methods use the handler name "ssl", so
 * addSSLHandler must run on a pipeline before addSSLHandshakeValidator, which otherwise throws
 * IllegalStateException.
 */
package com.sap.core.connectivity.tunnel.client.ssl;

import com.sap.core.connectivity.spi.util.SSLUtil;
import com.sap.core.connectivity.tunnel.api.ssl.TunnelClientSSLConfigurationService;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.ssl.SslHandler;

import java.net.InetSocketAddress;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

/**
 * Default implementation of the <code>TunnelClientSSLConfigurationService</code> interface.
 * 
 */
public class DefaultTunnelClientSSLConfigurationService implements TunnelClientSSLConfigurationService {

	private static final String SSL_HANDLER_NAME = "ssl";

	@Override
	public void addSSLHandler(ChannelPipeline pipeline, SSLContext sslContext, InetSocketAddress peerAddress) {
		SSLEngine engine = sslContext.createSSLEngine(peerAddress.getHostName(),
				peerAddress.getPort());
		engine.setUseClientMode(true);
		SSLUtil.disableSSLProtocols(engine);
		// Adding at the head places TLS closest to the socket, so every other handler in the
		// pipeline reads and writes plaintext.
		pipeline.addFirst(SSL_HANDLER_NAME, new SslHandler(engine));
	}

	@Override
	public void addSSLHandshakeValidator(ChannelPipeline pipeline, InetSocketAddress sslEndpoint) {
		ChannelHandler channelHandler = pipeline.get(SSL_HANDLER_NAME);
		if (channelHandler instanceof SslHandler) {
			SslHandler sslHandler = (SslHandler) channelHandler;
			// The validator runs only once the handshake future completes, whether it succeeded or
			// failed.
			sslHandler.handshakeFuture().addListener(new TunnelClientSSLHandshakeValidator(pipeline, sslHandler, sslEndpoint));
		} else {
			throw new IllegalStateException(
					"Unable to add handshake validator, because there is no SSL handler in the current pipeline");
		}
	}
}
