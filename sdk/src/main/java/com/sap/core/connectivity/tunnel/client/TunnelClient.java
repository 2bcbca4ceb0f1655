/*
 * Configures a Netty-based client for tunnel connections: it sets write-buffer limits on the
 * bootstrap, builds a channel initializer with a fresh handshaker for each set of connect
 * attributes, and tracks open tunnels in an information store. Each connect call wraps the
 * caller's listener, so the caller's callback runs first and the tunnel bookkeeping runs after it.
 * An opened tunnel is recorded by tunnel id and channel, and the record is removed when the
 * channel's close future completes. Subclasses supply the protocol handshaker and may hook into
 * tunnel open and close with the recorded information. Disconnecting clears the store even if the
 * base disconnect throws.
 */
package com.sap.core.connectivity.tunnel.client;

import com.sap.core.connectivity.tunnel.api.management.HTTPSProxy;
import com.sap.core.connectivity.tunnel.api.management.TunnelConfiguration;
import com.sap.core.connectivity.tunnel.api.management.TunnelConnectionInformation;
import com.sap.core.connectivity.tunnel.client.handshake.ClientHandshakeEndpoint;
import com.sap.core.connectivity.tunnel.client.handshake.ClientHandshakeResult;
import com.sap.core.connectivity.tunnel.client.handshake.ClientProtocolHandshaker;
import com.sap.core.connectivity.tunnel.client.handshake.TunnelClientHandshaker;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelOption;
import io.netty.channel.WriteBufferWaterMark;

import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.apache.log4j.Logger;

public abstract class TunnelClient<T extends TunnelClientConnectAttributes> extends AbstractClient<T>
{
	private static final Logger log = Logger.getLogger(TunnelClient.class);
	private final String clientId;
	private final TunnelConfiguration configuration;
	private final ConnectivityContext connectivityContext;

	/**
	 * Filled when a tunnel opens, emptied per channel when it closes, and emptied fully on
	 * disconnect.
	 */
	private final TunnelClientInformationStore<T> infoStore;

	/**
	 * Reads the TunnelConfiguration from the context's service registry, so the context must be
	 * non-null and must have that service registered.
	 */
	protected TunnelClient(String name, int poolSize,
			String clientId, ConnectivityContext connectivityContext)
	{
		this(name, poolSize, clientId, connectivityContext,
				connectivityContext.getServiceRegistry().getService(TunnelConfiguration.class));
	}

	/**
	 * Gives this client a new, empty information store of its own.
	 */
	protected TunnelClient(String name, int poolSize,
			String clientId, ConnectivityContext connectivityContext, TunnelConfiguration configuration)
	{
		this(name, poolSize, clientId, connectivityContext, configuration,
				new TunnelClientInformationStore<T>());
	}

	protected TunnelClient(String name, int poolSize,
			String clientId, ConnectivityContext connectivityContext, TunnelConfiguration configuration,
			TunnelClientInformationStore<T> infoStore)
	{
		super(name, poolSize);
		this.connectivityContext = connectivityContext;
		this.configuration = configuration;
		this.infoStore = infoStore;
		this.clientId = clientId;
	}

	public String clientId()
	{
		return clientId;
	}

	public TunnelConfiguration configuration()
	{
		return configuration;
	}

	public ConnectivityContext connectivityContext()
	{
		return connectivityContext;
	}

	@Override
	protected ConnectFuture doConnect(int connectionCount, T attributes, ConnectListener<T> listener)
	{
		// Each callback of the wrapper calls the caller's listener first and then the tunnel
		// bookkeeping; if the caller's callback throws, the bookkeeping for that callback does not
		// run.
		TunnelClientConnectListener decoratedListener = new TunnelClientConnectListener(listener);
		return doConnect(connectionCount, attributes, decoratedListener);
	}

	/**
	 * Hands the already wrapped listener to the base client unchanged; subclasses can override
	 * this overload to act on the wrapped listener.
	 */
	protected ConnectFuture doConnect(int connectionCount, T attributes,
			TunnelClientConnectListener decoratedListener)
	{
		return super.doConnect(connectionCount, attributes, decoratedListener);
	}

	@Override
	protected void doDisconnect()
	{
		try
		{
			super.doDisconnect();
		}
		finally
		{
			// Runs in finally so tunnel records do not outlive a disconnect that fails part way.
			infoStore.clear();
		}
	}

	/**
	 * Returns an empty list for an unknown tunnel id; otherwise returns an unmodifiable snapshot
	 * of the records at the time of the call.
	 */
	public List<? extends TunnelConnectionInformation> connectionInformation(String tunnelId)
	{
		return infoStore.connectionInformation(tunnelId);
	}

	/**
	 * Returns null when the tunnel id or the channel has no open record.
	 */
	public TunnelConnectionInformation connectionInformation(String tunnelId, Channel channel)
	{
		return infoStore.connectionInformation(tunnelId, channel);
	}

	@Override
	protected void initBootstrap(Bootstrap bootstrap)
	{
		super.initBootstrap(bootstrap);
		int writeBufferHighWaterMark = configuration.getClientChannelWriteBufferSize();
		// A negative size keeps Netty's default water marks; zero sets both marks to zero. Integer
		// division sets the low mark, so 65536 gives 32768 and 65536, and 5 gives 2 and 5.
		if (writeBufferHighWaterMark >= 0)
		{
			int writeBufferLowWaterMark = writeBufferHighWaterMark / 2;
			bootstrap.option(ChannelOption.WRITE_BUFFER_WATER_MARK,
					new WriteBufferWaterMark(writeBufferLowWaterMark, writeBufferHighWaterMark));
		}
	}

	@Override
	protected TunnelClientChannelInitializer channelInitializer(final T attributes)
	{
		// Builds a new handshaker for these attributes from the client id, the tunnel id, the
		// endpoint derived from the attributes and the subclass's protocol handshaker; the
		// configured idle time goes to the initializer.
		return new TunnelClientChannelInitializer(connectivityContext, attributes.tunnelId(),
				new TunnelClientHandshaker(connectivityContext, clientId, attributes.tunnelId(),
						handshakeEndpoint(attributes), protocolHandshaker(attributes)),
				configuration.getIdleTime());
	}

	protected ClientHandshakeEndpoint handshakeEndpoint(final T attributes)
	{
		// Each accessor asks the attributes again on every call instead of storing values, and
		// sslContext may throw GeneralSecurityException.
		return new ClientHandshakeEndpoint()
		{
			@Override
			public InetSocketAddress address()
			{
				return attributes.serverAddress();
			}

			@Override
			public HTTPSProxy proxy()
			{
				return attributes.proxy();
			}

			@Override
			public SSLContext sslContext() throws GeneralSecurityException
			{
				return attributes.sslContext();
			}
		};
	}

	protected abstract ClientProtocolHandshaker protocolHandshaker(T attributes);

	/**
	 * Declared as an inner class so it can reach this client's information store; it links the
	 * generic open and close hooks to the store and to the four-argument hooks below.
	 */
	protected class TunnelClientConnectListener extends TunnelConnectListener<T>
	{
		private final ConnectListener<T> listener;

		protected TunnelClientConnectListener(ConnectListener<T> listener)
		{
			this.listener = listener;
		}

		@Override
		public void connectionEstablished(T attributes, ClientHandshakeResult handshakeResult) throws Exception
		{
			listener.connectionEstablished(attributes, handshakeResult);
			super.connectionEstablished(attributes, handshakeResult);
		}

		@Override
		public void connectionFailed(T attributes, Throwable cause) throws Exception
		{
			listener.connectionFailed(attributes, cause);
			super.connectionFailed(attributes, cause);
		}

		@Override
		public void operationComplete(ConnectFuture result) throws Exception
		{
			listener.operationComplete(result);
			super.operationComplete(result);
		}

		/**
		 * Final, so subclasses cannot bypass the store. The tunnel is recorded before the subclass
		 * hook runs, so the hook receives its information. If the hook throws, the record is
		 * removed and the exception propagates.
		 */
		@Override
		protected final void tunnelOpened(Channel channel, T attributes,
				ClientHandshakeResult handshakeResult)
		{
			TunnelConnectionInformation information = infoStore.tunnelConnectionOpened(channel,
					attributes, handshakeResult);
			try
			{
				tunnelOpened(channel, attributes, handshakeResult, information);
				log.info("Successfully established tunnel: " + channel);
			}
			catch (Exception ex)
			{
				infoStore.tunnelConnectionClosed(channel, attributes);
				throw ex;
			}
		}

		/**
		 * Removes the record first and passes the removed information to the hook. The close
		 * listener is registered only after tunnel open returns, so a tunnel whose open hook threw
		 * never reaches this method.
		 */
		@Override
		protected final void tunnelClosed(Channel channel, T attributes)
		{
			TunnelConnectionInformation information = infoStore.tunnelConnectionClosed(channel,
					attributes);
			tunnelClosed(channel, attributes, information);
		}

		/**
		 * Empty by default. It runs before the close listener is added to the channel, so an
		 * exception thrown here skips that registration.
		 */
		protected void tunnelOpened(Channel channel, T attributes,
				ClientHandshakeResult handshakeResult, TunnelConnectionInformation information)
		{
		}

		/**
		 * Runs after the record has already been removed from the store.
		 */
		protected void tunnelClosed(Channel channel, T attributes, TunnelConnectionInformation information)
		{
		}
	}
}
