/*
 * Opens tunnel connections to the endpoint's server by driving AbstractClient.doConnect once per
 * requested connection and blocking until each handshake finishes. For every channel it calls the
 * tunnelOpened hook, registers a close listener that calls tunnelClosed, and only then turns on
 * reading. It supplies AbstractClient with a channel initializer holding a TunnelClientHandshaker,
 * the endpoint's default address and proxy, and optional write-buffer watermarks. Subclasses
 * override the two hooks; disconnect closes every channel and the worker group.
 */
package com.sap.core.connectivity.tunnel.client;

import com.sap.core.connectivity.tunnel.api.management.HTTPSProxy;
import com.sap.core.connectivity.tunnel.api.management.TunnelConfiguration;
import com.sap.core.connectivity.tunnel.api.management.TunnelEndpoint;
import com.sap.core.connectivity.tunnel.client.handshake.TunnelClientHandshakeFuture;
import com.sap.core.connectivity.tunnel.client.handshake.TunnelClientHandshakeResult;
import com.sap.core.connectivity.tunnel.client.handshake.TunnelClientHandshaker;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.context.TunnelRegistrationException;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.WriteBufferWaterMark;

import java.net.InetSocketAddress;

import org.apache.log4j.Logger;

public abstract class AbstractTunnelClient<T extends TunnelClientConnectionAttributes> extends AbstractClient<T> {
	private static final Logger log = Logger.getLogger(AbstractTunnelClient.class);

	/** Holds a reference to the connectivity context */
	protected final ConnectivityContext connectivityContext;

	protected AbstractTunnelClient(TunnelEndpoint endpoint, String clientId, ConnectivityContext connectivityContext) {
		super(endpoint, clientId);
		this.connectivityContext = connectivityContext;
	}

	@Override
	protected final String getName() {
		// Also names the worker threads, since AbstractClient passes this to the thread factory of
		// the event loop group.
		return "tunnel-client";
	}

	public void connect(final T connectionAttributes) throws TunnelNotAllowedException, TunnelRegistrationException {
		// Connections open one after another: with a count of 3, the second starts only after the
		// first handshake has completed. A count of zero or less opens nothing.
		for (int i = 0; i < connectionAttributes.getConnectionCount(); i++) {
			final TunnelClientHandshakeFuture handshakeFuture = doConnect(connectionAttributes);
			if (log.isDebugEnabled()) {
				log.debug(String.format("Waiting the handshake with tunnel server to complete for tunnel ID: %s", connectionAttributes.getTunnelId()));
			}
			// wait the handshake to complete blocking
			handshakeFuture.syncUninterruptibly();

			// Reached only once the handshake succeeds, because syncUninterruptibly rethrows a
			// failure and the loop stops, leaving earlier channels open.
			Channel channel = handshakeFuture.channel();
			tunnelOpened(channel, connectionAttributes, handshakeFuture.getHandshakeResult());
			log.info("Successfully established tunnel: " + channel);

			// Registered after tunnelOpened so the close hook always follows the open hook for
			// this channel.
			channel.closeFuture().addListener(new ChannelFutureListener() {
				@Override
				public void operationComplete(ChannelFuture future) throws Exception {
					tunnelClosed(future.channel(), connectionAttributes);
				}
			});

			// Open the channel for reading of incoming data after everything is set up:
			// tunnelOpened listener is fired, channel closed listener is registered.
			channel.config().setAutoRead(true);
			if (log.isTraceEnabled()) {
				log.trace(String.format("Enabled reading from channel %s for tunnel ID: %s", channel, connectionAttributes.getTunnelId()));
			}
		}
	}

	@Override
	protected final void initBootstrap(final Bootstrap bootstrap) {
		super.initBootstrap(bootstrap);
		int channelWriteBufferSize = configuration.getClientChannelWriteBufferSize();
		// A negative size leaves the default watermarks; e.g. 64 sets low 32 and high 64.
		if (channelWriteBufferSize >= 0) {
			bootstrap.option(ChannelOption.WRITE_BUFFER_WATER_MARK,
					new WriteBufferWaterMark(channelWriteBufferSize / 2, channelWriteBufferSize));
		}
	}

	/**
	 * Closing the channels fires the close listeners registered in connect, so tunnelClosed runs
	 * for each open tunnel.
	 */
	public void disconnect() {
		doDisconnect();
	}

	protected void tunnelOpened(Channel channel, T connectionAttributes, TunnelClientHandshakeResult tunnelHandshakeResult) { /*nop*/ }

	protected void tunnelClosed(Channel channel, T connectionAttributes) { /*nop*/ }

	protected final ChannelInitializer<?> createChannelInitializer(T connectionAttributes) {
		// A fresh handshaker is built for every connection, carrying the same resolved server
		// address and proxy that AbstractClient uses to dial.
		TunnelClientHandshaker tunnelClientHandshaker = new TunnelClientHandshaker(connectivityContext, connectionAttributes.getTunnelId(),
				clientId, endpoint, getTunnelServerAddress(connectionAttributes), connectionAttributes.getRoutingInformation(), getProxy());

		final TunnelConfiguration tunnelConfiguration = connectivityContext.getServiceRegistry()
				.getService(TunnelConfiguration.class);
		return new TunnelClientChannelInitializer(connectivityContext,
				connectionAttributes.getTunnelId(), tunnelClientHandshaker, tunnelConfiguration.getIdleTime());
	}

	protected final InetSocketAddress getServerAddress() {
		return endpoint.address();
	}

	/**
	 * Not final, unlike getServerAddress; returning null makes AbstractClient connect to the
	 * server address directly.
	 */
	protected HTTPSProxy getProxy() {
		return endpoint.httpsProxy();
	}
}
