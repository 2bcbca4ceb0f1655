/*
 * Base inbound handler for the client side of a tunnel handshake, holding the state that the
 * proxy, TLS and upgrade steps share on one channel. channelRead0 rejects responses the HTTP
 * decoder could not parse and hands the rest to the subclass's handleChannelRead, which calls
 * handleProxyHandshakeResponse, prepareSSLCommunication and handleTunnelHandshakeResponse in the
 * order its states need. The last of these swaps the pipeline to WebSocket frames, registers the
 * channel, removes this handler and completes the future. Idle timeouts, a closed channel and
 * exceptions all fail that future instead. Protocol names come from a shared storage keyed by the
 * tunnel endpoint host and are cached here once found.
 */
package com.sap.core.connectivity.tunnel.client.handshake;

import com.sap.core.connectivity.spi.handshake.TunnelHandshakeProtocolStorage;
import com.sap.core.connectivity.tunnel.api.TunnelConsumableServices;
import com.sap.core.connectivity.tunnel.api.management.HTTPSProxy;
import com.sap.core.connectivity.tunnel.api.management.TunnelEndpoint;
import com.sap.core.connectivity.tunnel.api.ssl.TunnelClientSSLConfigurationService;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.context.TunnelRegistrationException;
import com.sap.core.connectivity.tunnel.core.handlers.TunnelStateHandler;
import com.sap.core.connectivity.tunnel.core.handshake.TunnelHandshakeException;
import com.sap.core.connectivity.tunnel.core.routing.RoutingInformation;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.HttpResponseDecoder;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;

import org.apache.log4j.Logger;

public abstract class AbstractClientHandshaker extends SimpleChannelInboundHandler<HttpResponse> implements
		ClientHandshaker {

	private static final Logger log = Logger.getLogger(AbstractClientHandshaker.class);

	private final ConnectivityContext connectivityContext;
	protected final String tunnelId;
	private final String clientId;
	protected final TunnelEndpoint endpoint;
	/**
	 * Host of the tunnel endpoint; used as the key into the protocol storage.
	 */
	protected final String tunnelServerHost;
	/**
	 * Host of the address actually connected to, used for the Host header of the negotiation
	 * request.
	 */
	protected final String handshakeServerHost;
	/**
	 * Stays null when no proxy is configured; subclasses use this to decide whether a CONNECT is
	 * needed.
	 */
	protected ProxyHandshaker proxyHandshaker;
	protected ClientProtocolHandshaker protocolHandshaker;
	/**
	 * Null until a subclass's handshake method runs; failure paths check for null before using it.
	 */
	protected TunnelClientHandshakeFuture future;
	protected TunnelHandshakeProtocolStorage handshakeProtocolStorage;
	private String tunnelServerProtocol;
	/**
	 * Like tunnelServerProtocol, cached only once the storage returns a non-null value.
	 */
	private String notificationAgentTunnelProtocol;

	private InetSocketAddress serverAddress;
	protected TunnelClientSSLConfigurationService clientSSLConfigurationService;

	public AbstractClientHandshaker(final ConnectivityContext connectivityContext, final String tunnelId,
			final TunnelEndpoint endpoint, final String clientId, final InetSocketAddress serverAddress,
			final RoutingInformation routingInformation, final HTTPSProxy proxy) {

		this.connectivityContext = connectivityContext;
		this.tunnelId = tunnelId;
		this.clientId = clientId;
		this.endpoint = endpoint;

		this.serverAddress = serverAddress;
		// InetSocketAddress.getHostName may trigger a reverse name lookup when the address was
		// created from an IP literal.
		this.tunnelServerHost = this.endpoint.address().getHostName();
		this.handshakeServerHost = serverAddress.getHostName();

		// Always created, even when a proxy or negotiation step comes first, because every path
		// ends with the upgrade request.
		this.protocolHandshaker = new ClientProtocolHandshaker(tunnelId, clientId, serverAddress, routingInformation);
		if (proxy != null) {
			this.proxyHandshaker = new ProxyHandshaker(serverAddress, proxy);
		}
		this.handshakeProtocolStorage = TunnelConsumableServices
				.getService(TunnelHandshakeProtocolStorage.class);
		this.clientSSLConfigurationService = TunnelConsumableServices.getService(TunnelClientSSLConfigurationService.class);
	}

	protected void prepareSSLCommunication(final ChannelPipeline channelPipeline) {
		try {
			// The endpoint's SSL context and the server address are handed to the configuration
			// service; a GeneralSecurityException is turned into a handshake failure.
			this.clientSSLConfigurationService.addSSLHandler(channelPipeline, this.endpoint.sslContext(), this.serverAddress);
		} catch (GeneralSecurityException e) {
			throw new TunnelHandshakeException("Could not initialize client SSL support", e);
		}
		// The validator is added only after the TLS handler succeeded, so it is never installed
		// without one.
		this.clientSSLConfigurationService.addSSLHandshakeValidator(channelPipeline, this.serverAddress);
	}

	@Override
	public void userEventTriggered(final ChannelHandlerContext ctx, final Object evt) throws Exception {
		// Thrown rather than handled so Netty routes it to exceptionCaught, which fails the
		// pending future.
		if (evt instanceof IdleStateEvent) {
			throw new TunnelHandshakeException(String.format(
					"Timed out while waiting for response from server for tunnel ID: %s", this.tunnelId));
		}
		super.userEventTriggered(ctx, evt);
	}

	@Override
	public void channelInactive(final ChannelHandlerContext ctx) throws Exception {
		// Skipped when the handshake already succeeded or failed, so a normal close afterwards
		// does not overwrite the result.
		if (this.future != null && !this.future.isDone()) {
			this.future.setFailure(new TunnelHandshakeException("Connection closed by server"));
		}
		super.channelInactive(ctx);
	}

	protected void handleProxyHandshakeResponse(final ChannelHandlerContext ctx, final HttpResponse response) {
		// A proxy accepts CONNECT only with 200; any other status ends the handshake.
		if (!response.getStatus().equals(HttpResponseStatus.OK)) {
			log.error("Invalid proxy response: " + response);
			throw new TunnelHandshakeException("Invalid proxy response status: " + response.status());
		}

		if (log.isTraceEnabled()) {
			log.trace("Received proxy response:\n" + response);
		}

		// install a fresh response decoder after the CONNECT exchange
		final ChannelPipeline pipeline = ctx.pipeline();
		// The replacement keeps the HttpResponseDecoder type, which finishHandshake later looks up
		// by class to swap in the WebSocket decoder.
		pipeline.replace(HttpResponseDecoder.class, "responseDecoder",
				new HttpResponseDecoder());
	}

	/**
	 * Completes the tunnel handshake and registers the channel for the tunnel.
	 * 
	 * @param ctx
	 *            the channel handler context
	 * @param response
	 *            the handshake response from the tunnel server
	 * @throws TunnelRegistrationException
	 *             if the tunnel channel cannot be registered
	 */
	protected void handleTunnelHandshakeResponse(final ChannelHandlerContext ctx,
			final HttpResponse response) throws TunnelRegistrationException {

		final Channel channel = ctx.channel();
		// A response that arrives after the upgrade finished is only logged and otherwise ignored.
		if (!this.protocolHandshaker.isHandshakeComplete()) {
			// Reading stops before the decoders are swapped, so no bytes are decoded while the
			// pipeline is being rebuilt.
			channel.config().setAutoRead(false);
			if (log.isTraceEnabled()) {
				log.trace(String.format("Disabled reading from channel %s for tunnel ID: %s", channel, this.tunnelId));
			}

			// Throws for a non-101 status (a 409 gives the conflict variant) or bad Upgrade,
			// Connection or X-Tunnel-Version headers; on success it installs the "wsdecoder"
			// handler the next step depends on.
			TunnelClientHandshakeResult handshakeResult = this.protocolHandshaker.finishHandshake(channel, response);
			if (log.isDebugEnabled()) {
				log.debug(String.format("Handshake with tunnel server completed successfully for tunnel ID: %s",
						this.tunnelId));
			}
			// Removing the idle handler ends the handshake timeout, so an idle tunnel is no longer
			// treated as a failed handshake.
			ctx.pipeline().remove(IdleStateHandler.class);
			// Must follow finishHandshake, because "wsdecoder" only exists after it.
			ctx.pipeline().addAfter(
					"wsdecoder",
					"tunnelStateHandler",
					new TunnelStateHandler(this.tunnelId, true));

			// Registered before the future completes, so whoever waits on the future finds the
			// channel already in the registry.
			this.connectivityContext.getTunnelRegistry().registerTunnelChannel(this.tunnelId, this.clientId, channel);

			// This handler has nothing left to do; leaving it would also keep its idle and close
			// handling attached to the live tunnel.
			ctx.pipeline().remove(this);

			// Success is reported last, after the pipeline and registry are in their final state.
			this.future.setSuccess(handshakeResult);

		} else {
			if (log.isTraceEnabled()) {
				log.trace(String.format("Nothing to do. Protocol handshake already completed for tunnel ID: %s",
						this.tunnelId));
			}
		}
	}

	@Override
	protected void channelRead0(final ChannelHandlerContext ctx, final HttpResponse response) throws Exception {

		// A response the HTTP decoder marked as failed never reaches the state logic.
		if (!response.decoderResult().isSuccess()) {
			throw new TunnelHandshakeException("Invalid handshake response received by tunnel client: "
					+ response.decoderResult().cause());
		}

		this.handleChannelRead(ctx, response);
	}

	@Override
	public void exceptionCaught(final ChannelHandlerContext ctx, final Throwable cause) throws Exception {
		// propagate the exception
		if (this.future != null) {
			// Every failure in the pipeline, including the exceptions thrown by the handshake
			// steps, ends up as the future's failure cause.
			this.future.setFailure(cause);
		}
	}

	protected abstract void handleChannelRead(final ChannelHandlerContext ctx, final HttpResponse response)
			throws Exception;

	/**
	 * Reads the storage until it returns a non-null value, then caches that value for this
	 * handshaker.
	 */
	protected String getTunnelServerProtocol() {
		if (this.tunnelServerProtocol == null) {
			this.tunnelServerProtocol = this.handshakeProtocolStorage
					.getTunnelServerProtocol(this.tunnelServerHost);
		}
		return this.tunnelServerProtocol;
	}

	/**
	 * Same caching as getTunnelServerProtocol; a null result is not cached, so a value stored
	 * later is still picked up.
	 */
	protected String getNotificationAgentTunnelProtocol() {
		if (this.notificationAgentTunnelProtocol == null) {
			this.notificationAgentTunnelProtocol = this.handshakeProtocolStorage
					.getNotificationAgentProtocol(this.tunnelServerHost);
		}
		return this.notificationAgentTunnelProtocol;
	}

}
