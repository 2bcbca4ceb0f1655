package com.sap.core.connectivity.tunnel.api.ssl;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

import io.netty.channel.ChannelPipeline;

import java.net.InetSocketAddress;

import javax.net.ssl.SSLContext;

/**
 * Client-side SSL configuration service that provides functionality for setting up an encrypted communication channel between a client and a remote host.
 */
public interface TunnelClientSSLConfigurationService extends TunnelConsumableService {

	/**
	 * Add an SSL handler to the channels pipeline.
	 *
	 * @param channelPipeline channels pipeline to add handler to
	 * @param sslContext SSL context to use for generating the handler
	 * @param destination destination to which connection will be established
	 */
	void addSSLHandler(ChannelPipeline channelPipeline, SSLContext sslContext, InetSocketAddress destination);

	/**
	 * Add an SSL handshake validator to the channels pipeline.
	 *
	 * @param channelPipeline channel pipeline to add handshake validator to
	 * @param destination destination to which connection will be established
	 */
	void addSSLHandshakeValidator(ChannelPipeline channelPipeline, InetSocketAddress destination);

}
