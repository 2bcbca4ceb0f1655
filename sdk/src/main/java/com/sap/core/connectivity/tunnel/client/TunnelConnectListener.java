package com.sap.core.connectivity.tunnel.client;

import com.sap.core.connectivity.tunnel.client.handshake.ClientHandshakeResult;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

/**
 * Turns a successful connection into paired tunnelOpened and tunnelClosed calls.
 */
public class TunnelConnectListener<T extends ConnectAttributes> extends DefaultConnectListener<T>
{
	@Override
	public void connectionEstablished(final T attributes, ClientHandshakeResult handshakeResult)
			throws Exception
	{
		Channel channel = handshakeResult.channel();
		// The close listener is attached only after this returns. If tunnelOpened throws,
		// tunnelClosed is never called for this channel.
		tunnelOpened(channel, attributes, handshakeResult);
		// Now that the tunnel is established, add a channel future listener to the channel which is called
		// after the tunnel is closed.
		channel.closeFuture().addListener(new ChannelFutureListener()
		{
			@Override
			public void operationComplete(ChannelFuture future) throws Exception
			{
				tunnelClosed(future.channel(), attributes);
			}
		});
	}

	protected void tunnelOpened(final Channel channel, final T attributes,
			ClientHandshakeResult handshakeResult) throws Exception
	{}

	protected void tunnelClosed(final Channel channel, final T attributes) throws Exception
	{}
}
