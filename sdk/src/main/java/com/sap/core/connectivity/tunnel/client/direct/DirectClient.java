/*
 * Wraps a reconnectable tunnel client so that its status report also lists the live tunnel
 * connections held by the owning DirectTunnelClient. The inner information object forwards state,
 * error, reason and connect time to the superclass's report. It looks up connection details in the
 * owner by the tunnel ID of the current connect attributes. A blocking connect variant waits on
 * the asynchronous connect, using a default listener.
 */
package com.sap.core.connectivity.tunnel.client.direct;

import com.sap.core.connectivity.tunnel.api.management.TunnelConnectionInformation;
import com.sap.core.connectivity.tunnel.api.management.TunnelInformation;
import com.sap.core.connectivity.tunnel.api.management.direct.DirectTunnelInformation;
import com.sap.core.connectivity.tunnel.client.DefaultConnectListener;
import com.sap.core.connectivity.tunnel.client.reconnect.TunnelReconnectableClient;

import io.netty.channel.Channel;

import java.util.Collections;
import java.util.List;

/**
 * Representation of client for direct HTTP tunnel.
 */
public class DirectClient<T extends DirectClientConnectAttributes> extends TunnelReconnectableClient<T> {

	private final DirectTunnelInformation tunnelInformation;

	/**
	 * Creates new client for given {@link DirectTunnelClient} instance.
	 * 
	 * @param client
	 *            client owner
	 */
	public DirectClient(DirectTunnelClient<T> client) {
		super(client);
		// Created once and reused: every call to tunnelInformation returns this same object, which
		// reads the client's status again on each call.
		tunnelInformation = new DirectTunnelInformationImpl();
	}
	
	@Override
	public DirectTunnelInformation tunnelInformation() {
		return tunnelInformation;
	}

	/**
	 * Connects to tunnel endpoint with automatic reconnection and waits for the result.
	 * 
	 * @param count
	 *            counter of particular client connection attempts
	 * @param attributes
	 *            connect attributes, used also for reconnect operation
	 */
	public void connect(int count, T attributes) {
		// Blocks until the connect operation completes and does not return early if the calling
		// thread is interrupted.
		connect(count, attributes, new DefaultConnectListener()).syncUninterruptibly();
	}

	@Override
	protected DirectTunnelClient<T> client() {
		return (DirectTunnelClient<T>) super.client();
	}

	private class DirectTunnelInformationImpl implements DirectTunnelInformation {

		@Override
		public TunnelInformation.State state() {
			// The superclass implementation must be called here, because the override returns this
			// very object and a plain call would recurse without end.
			return DirectClient.super.tunnelInformation().state();
		}

		@Override
		public Throwable error() {
			return DirectClient.super.tunnelInformation().error();
		}

		@Override
		public TunnelInformation.Reason reason() {
			return DirectClient.super.tunnelInformation().reason();
		}

		@Override
		public long connectTime() { 
			return DirectClient.super.tunnelInformation().connectTime(); 
		}

		@Override
		public List<? extends TunnelConnectionInformation> connectionInformation() {
			// Without connect attributes there is no tunnel ID to look up, so an empty list is
			// returned; the per-channel variant below returns null in the same case.
			T connectAttributes = connectAttributes();
			return connectAttributes != null ? 
				client().connectionInformation(connectAttributes.tunnelId()) :
					Collections.emptyList();
		}

		@Override
		public TunnelConnectionInformation connectionInformation(Channel channel) {
			T connectAttributes = connectAttributes();
			return connectAttributes != null ? 
				client().connectionInformation(connectAttributes.tunnelId(), channel) :
					null;
		}
	}
}
