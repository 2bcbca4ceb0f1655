package com.sap.core.connectivity.tunnel.client;

import com.sap.core.connectivity.spi.util.ChannelUtil;
import com.sap.core.connectivity.tunnel.api.TunnelConsumableServices;
import com.sap.core.connectivity.tunnel.api.management.HTTPSProxy;
import com.sap.core.connectivity.tunnel.api.management.TunnelConfiguration;
import com.sap.core.connectivity.tunnel.api.management.TunnelEndpoint;
import com.sap.core.connectivity.tunnel.client.handshake.ClientHandshaker;
import com.sap.core.connectivity.tunnel.client.handshake.TunnelClientHandshakeFuture;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.util.concurrent.DefaultThreadFactory;
import io.netty.util.concurrent.GlobalEventExecutor;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Base for clients that open Netty connections to a tunnel server and start a handshake on each
 * one. All connections of one instance share a single worker group and a single channel group.
 */
public abstract class AbstractClient<T extends ConnectionAttributes> {
	private static final Logger logger = Logger.getLogger(AbstractClient.class);

	/** Holds configuration constants */
	protected final TunnelConfiguration configuration;
	protected final TunnelEndpoint endpoint;
	protected final String clientId;
	/** The Netty worker group provides EventLoopGroups holding a number of EventLoops and Channels 
	 *  that are processed via those EventLoops */
	private EventLoopGroup workerGroup;
	/** Holds current channel group which is used to close all Channels during shutdown in one step */
	private final ChannelGroup channelGroup = new DefaultChannelGroup("tunnel_channels", GlobalEventExecutor.INSTANCE);

	public AbstractClient(TunnelEndpoint endpoint, String clientId) {
		this.configuration = TunnelConsumableServices.getService(TunnelConfiguration.class);
		this.endpoint = endpoint;
		this.clientId = clientId;
	}

	/**
	 * Client does not open connection until the future's listener is called.
	 * After the future's listener is called, connection is already opened
	 * @param connectionAttributes
	 * @return the handshake future of the new connection
	 */
	protected final synchronized TunnelClientHandshakeFuture doConnect(T connectionAttributes) {
		// The worker group is created on first connect and set back to null in doDisconnect, so
		// the same client can connect again after a disconnect. The method is synchronized so that
		// concurrent connects never create two groups.
		if (workerGroup == null) {
			// live till the close method has been called
			workerGroup = new NioEventLoopGroup(configuration.getClientPoolSize(), new DefaultThreadFactory(getName()));
		}
		ChannelInitializer<?> channelInitializer = createChannelInitializer(connectionAttributes);
		ChannelFuture channelFuture = establishConnection(getProxy(), getTunnelServerAddress(connectionAttributes),
				channelInitializer);

		// The handshake future wraps the channel before the connect has completed. Callers get it
		// at once and must wait on it to learn whether connect and handshake succeeded.
		TunnelClientHandshakeFuture handshakeFuture = new TunnelClientHandshakeFuture(channelFuture.channel());
		channelFuture.addListener(new OpenConnectionListener(connectionAttributes.getTunnelId(), handshakeFuture));
		return handshakeFuture;
	}

	protected abstract String getName();

	private ChannelFuture establishConnection(HTTPSProxy proxy, InetSocketAddress peerAddress,
			ChannelInitializer<?> channelInitializer) {

		Bootstrap bootstrap = new Bootstrap();	// Used when client creates client channel
		bootstrap.group(workerGroup).channel(NioSocketChannel.class).handler(channelInitializer);
		initBootstrap(bootstrap);
		ChannelFuture connectFuture;

		if (proxy != null) {
			if (logger.isDebugEnabled()) {
				logger.debug(String.format("Connecting to address %s using proxy %s. Proxy user is %s",
						peerAddress, proxy.address(), proxy.user() != null ? proxy.user() : "not set."));
			}
			// With a proxy, the TCP connection goes to the proxy address, and peerAddress is only
			// logged in this branch.
			connectFuture = bootstrap.connect(proxy.address());
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug(String.format("Connecting to address %s. No proxy is used.", peerAddress));
			}
			connectFuture = bootstrap.connect(peerAddress);
		}
		return connectFuture;
	}

	protected void initBootstrap(final Bootstrap bootstrap) {
		// TCP_NODELAY sends small tunnel frames without Nagle delay. SO_KEEPALIVE lets the OS
		// probe idle connections. Overrides must call super to keep both options.
		bootstrap.option(ChannelOption.TCP_NODELAY, true);
		bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
	}

	/**
	 * An address in the connection attributes takes precedence. Null falls back to the subclass
	 * default from getServerAddress.
	 */
	protected InetSocketAddress getTunnelServerAddress(T connectionAttributes) {
		return connectionAttributes.getTunnelServerAddress() != null ? 
				connectionAttributes.getTunnelServerAddress() : getServerAddress();
	}

	/**
	 * The method is invoked during connect method and returns ChannelInitializer that is set into
	 * clients bootstrap
	 * @param connectionAttributes 
	 * @return channelInitializer
	 */
	protected abstract ChannelInitializer<?> createChannelInitializer(T connectionAttributes);

	/**
	 * Returns the default tunnel server address, used when the connection attributes provide none
	 * @return inetSocketAddress
	 */
	protected abstract InetSocketAddress getServerAddress();

	protected abstract HTTPSProxy getProxy();

	protected final synchronized void doDisconnect() {
		// Closes every tracked channel and waits, ignoring interrupts, until all are closed. The
		// event loops serving them are shut down only after that.
		channelGroup.close().awaitUninterruptibly();
		if (workerGroup != null) {
			// Quiet period 0 and timeout 1 second: shutdown starts at once and allows pending
			// tasks at most one second. This call does not wait for termination.
			workerGroup.shutdownGracefully(0, 1, TimeUnit.SECONDS);
			workerGroup = null;
		}
	}

	private class OpenConnectionListener implements ChannelFutureListener {
		private final TunnelClientHandshakeFuture handshakeFuture;
		private final String tunnelId;

		public OpenConnectionListener(String tunnelId, TunnelClientHandshakeFuture handshakeFuture) {
			this.tunnelId = tunnelId;
			this.handshakeFuture = handshakeFuture;
		}

		@Override
		public void operationComplete(final ChannelFuture channelFuture) throws Exception {
			Channel channel = channelFuture.channel();
			if (channelFuture.isSuccess()) {
				// Only channels that connected are tracked, so a failed connect never reaches
				// doDisconnect.
				channelGroup.add(channel);
				handshakeFuture.addListener(new HandshakeListener());
				if (logger.isDebugEnabled()) {
					logger.debug(String.format("Successfully connected channel: %s. Starting handshake with tunnel server for tunnel ID: %s",
							channel, tunnelId));
				}
				// get the ClientHandshaker ChannelHandler and start the handshake
				ClientHandshaker clientHandshaker = channel.pipeline().get(ClientHandshaker.class);
				clientHandshaker.handshake(handshakeFuture);
			} else {
				// A connect failure is reported as a handshake failure, so anyone waiting on the
				// handshake future is released with the cause.
				handshakeFuture.setFailure(channelFuture.cause());
			}
		}
	}

	/**
	 * Listens for the result of the handshake. If an error occurred and the handshake was not
	 * completed, the channel will be closed.
	 */
	private class HandshakeListener implements ChannelFutureListener {

		/**
		 * Only a failed handshake acts here; after success the channel stays open.
		 */
		public void operationComplete(ChannelFuture future) throws Exception {
			if (!future.isSuccess()) {
				if (logger.isDebugEnabled()) {
					logger.debug("Tunnel handshake failed! Closing the tunnel channel immediately" , future.cause());
				}
				
				// Handshake failed -> close channel
				ChannelUtil.closeImmediately(future.channel());
			}
		}
	};
}
