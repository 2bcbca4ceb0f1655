/*
 * Builds the client pipeline in a fixed order: thread tagging, idle detection, the HTTP codecs
 * used for the proxy and upgrade steps, the tunnel protocol encoder, the handshaker, the tunnel
 * protocol decoder, message handling and error handling. During the handshake, SSL is added at the
 * front, the HTTP codecs are swapped for WebSocket frame codecs, a ping handler is added at the
 * end and the handshaker removes itself.
 */
package com.sap.core.connectivity.tunnel.client;

import com.sap.core.connectivity.spi.logging.ThreadTaggingHandler;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.handlers.MessagePacketHandler;
import com.sap.core.connectivity.tunnel.core.handlers.TunnelErrorHandler;
import com.sap.core.connectivity.tunnel.core.handlers.TunnelProtocolDecoder;
import com.sap.core.connectivity.tunnel.core.handlers.TunnelProtocolEncoder;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.DefaultChannelPipeline;
import org.jboss.netty.handler.codec.http.HttpRequestEncoder;
import org.jboss.netty.handler.codec.http.HttpResponseDecoder;
import org.jboss.netty.handler.timeout.IdleStateHandler;
import org.jboss.netty.util.Timer;

public class TunnelClientPipelineFactory implements ChannelPipelineFactory {

	private final ConnectivityContext connectivityContext;
	private final String tunnelId;
	/**
	 * This same handshaker instance, with its state and future, goes into every pipeline this
	 * factory builds.
	 */
	private final TunnelClientHandshaker tunnelClientHandshaker;
	private final Timer timer;
	private final int idleTime;

	public TunnelClientPipelineFactory(
			ConnectivityContext connectivityContext,
			String tunnelId, TunnelClientHandshaker tunnelClientHandshaker,
			Timer timer, int idleTime) {
		this.tunnelId = tunnelId;
		this.tunnelClientHandshaker = tunnelClientHandshaker;
		this.connectivityContext = connectivityContext;
		this.timer = timer;
		this.idleTime = idleTime;
	}
	

	@Override
	public ChannelPipeline getPipeline() throws Exception {
		ChannelPipeline pipeline = new DefaultChannelPipeline();
		pipeline.addLast("loggingHandler", new ThreadTaggingHandler("<client>"));
		// Fires an all-idle event after idleTime seconds with neither reads nor writes, and the
		// zeros turn off the read-only and write-only checks. While the handshaker is still
		// present, its channelIdle turns that event into a failure.
		pipeline.addLast("idleStateHandler", new IdleStateHandler(timer, 0, 0, idleTime));
		pipeline.addLast("httpRequestEncoder",
				new HttpRequestEncoder());
		pipeline.addLast("httpDecoder",
				new HttpResponseDecoder());
		pipeline.addLast("protocolEncoder", new TunnelProtocolEncoder());
		// The handshaker sits after the HTTP decoder, so it receives decoded HTTP responses before
		// any tunnel protocol decoding.
		pipeline.addLast("tunnelClientHandshaker", tunnelClientHandshaker);
		pipeline.addLast("protocolDecoder", new TunnelProtocolDecoder(connectivityContext));
		pipeline.addLast("messagePacketHandler", new MessagePacketHandler(tunnelId,
				connectivityContext));
		pipeline.addLast("tunnelErrorHandler", new TunnelErrorHandler());
		return pipeline;
	}
	
}
