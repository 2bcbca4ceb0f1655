/*
 * Builds the handler pipeline for every tunnel client connection. Netty passes inbound data from
 * the first handler to the last and outbound data in reverse, so the order below decides which
 * codec sees which bytes. The HTTP codecs serve the proxy CONNECT exchange, the tunnel protocol
 * encoder and decoder frame tunnel messages, and the handshaker sits between them. Decoded
 * messages then pass the payload tracer to the message handler, with the error handler last.
 */
package com.sap.core.connectivity.tunnel.client;

import com.sap.core.connectivity.tunnel.client.handshake.ClientHandshaker;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.handlers.MessagePacketHandler;
import com.sap.core.connectivity.tunnel.core.handlers.PayloadTracer;
import com.sap.core.connectivity.tunnel.core.handlers.TunnelErrorHandler;
import com.sap.core.connectivity.tunnel.core.handlers.TunnelProtocolDecoder;
import com.sap.core.connectivity.tunnel.core.handlers.TunnelProtocolEncoder;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.http.HttpRequestEncoder;
import io.netty.handler.codec.http.HttpResponseDecoder;
import io.netty.handler.timeout.IdleStateHandler;

/**
 * ChannelInitializer which adds the necessary handlers for the tunnel client
 * connections
 *
 */
public class TunnelClientChannelInitializer extends ChannelInitializer<Channel> {

	private final ConnectivityContext connectivityContext;
	private final String tunnelId;
	private final ClientHandshaker tunnelClientHandshaker;
	private final int idleTime;

	public TunnelClientChannelInitializer(ConnectivityContext connectivityContext, String tunnelId, ClientHandshaker tunnelClientHandshaker, int idleTime) {
		this.tunnelId = tunnelId;
		this.tunnelClientHandshaker = tunnelClientHandshaker;
		this.connectivityContext = connectivityContext;
		this.idleTime = idleTime;
	}

	@Override
	protected void initChannel(Channel channel) throws Exception {
		ChannelPipeline pipeline = channel.pipeline();
		// TLS is not invoked here, but after a CONNECT request to proxy
		pipeline.addLast("idleStateHandler", new IdleStateHandler(0, 0, idleTime));
		pipeline.addLast("httpRequestEncoder", new HttpRequestEncoder());
		pipeline.addLast("httpDecoder", new HttpResponseDecoder()); // required
																	// for proxy
																	// CONNECT
																	// request
		pipeline.addLast("protocolEncoder", new TunnelProtocolEncoder());

		// The same handshaker instance passed to the constructor is added to every channel this
		// initializer sets up.
		pipeline.addLast("tunnelClientHandshaker", tunnelClientHandshaker);

		pipeline.addLast("protocolDecoder", new TunnelProtocolDecoder(connectivityContext));
		pipeline.addLast("payloadTracer", new PayloadTracer());
		pipeline.addLast("messagePacketHandler", new MessagePacketHandler(tunnelId, connectivityContext));
		// Placed last, so exceptions from earlier inbound handlers that are passed on arrive here.
		pipeline.addLast("tunnelErrorHandler", new TunnelErrorHandler());
	}

}
