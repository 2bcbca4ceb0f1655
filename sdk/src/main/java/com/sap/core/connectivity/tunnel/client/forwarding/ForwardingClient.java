/*
 * Extends the direct tunnel client with a snapshot of forwarding attributes, such as the proxy
 * protocol and mappings, that is published only while the tunnel is connected. State changes fill
 * or clear the snapshot held in an atomic reference. A reconnect asks the connect attributes to
 * refresh their values before the next attempt. The exposed tunnel information reads that
 * snapshot: while it is empty, connection details are hidden and the protocol and mappings are
 * null.
 */
package com.sap.core.connectivity.tunnel.client.forwarding;

import com.sap.core.connectivity.tunnel.api.management.TunnelConnectionInformation;
import com.sap.core.connectivity.tunnel.api.management.TunnelInformation;
import com.sap.core.connectivity.tunnel.api.management.direct.ProxyProtocol;
import com.sap.core.connectivity.tunnel.api.management.forwarding.ForwardingTunnelInformation;
import com.sap.core.connectivity.tunnel.client.direct.DirectClient;
import com.sap.core.connectivity.tunnel.client.direct.DirectTunnelClient;
import com.sap.core.connectivity.tunnel.client.reconnect.AbstractReconnectableClient;
import com.sap.core.connectivity.tunnel.core.routing.ForwardingTunnelConnectionAttributes;

import io.netty.channel.Channel;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Representation of client for forwarding HTTP tunnel.
 */
public class ForwardingClient extends DirectClient<ForwardingClientConnectAttributes> {

	private final ForwardingTunnelInformation forwardingTunnelInformation;
	/**
	 * Written by stateChanged and read by the tunnel information getters; it is null until the
	 * first CONNECTED state and becomes null again after RECONNECTING, RECONNECT_FAILED or
	 * DISCONNECTED.
	 */
	private final AtomicReference<ForwardingTunnelConnectionAttributes> forwardingAttributesReference =
		new AtomicReference<ForwardingTunnelConnectionAttributes>();

	/**
	 * Creates new client for given {@link DirectTunnelClient} instance.
	 * 
	 * @param client
	 *            client owner
	 */
	public ForwardingClient(DirectTunnelClient<ForwardingClientConnectAttributes> client) {
		super(client);
		forwardingTunnelInformation = new ForwardingTunnelInformationImpl();
	}

	@Override
	protected void stateChanged(AbstractReconnectableClient.State oldState, AbstractReconnectableClient.State newState) {
		// Any state not listed here leaves the snapshot as it is.
		switch (newState) {
			case CONNECTED:
				// The snapshot is copied before super.stateChanged runs, so whatever the
				// superclass does on this transition already sees the new value.
				forwardingAttributesReference.set(connectAttributes().forwardingAttributes());
				break;

			case RECONNECTING:
			case RECONNECT_FAILED:
			case DISCONNECTED:
				forwardingAttributesReference.set(null);
				break;
		}
		
		super.stateChanged(oldState, newState);
	}
	
	@Override
	protected void prepareReconnect() {
		super.prepareReconnect();
		
		// Refresh only when the superclass has left the client in RECONNECTING; the refreshed
		// values reach the snapshot on the next CONNECTED state.
		if (state().equals(AbstractReconnectableClient.State.RECONNECTING)) {
			connectAttributes().refreshForwardingAttributes();
		}
	}

	@Override
	public ForwardingTunnelInformation tunnelInformation() {
		return forwardingTunnelInformation;
	}

	/**
	 * Returns current forwarding attributes.
	 * 
	 * @return current forwarding attributes or <code>null</code> if not resolved
	 */
	public ForwardingTunnelConnectionAttributes forwardingAttributes() {
		return forwardingAttributesReference.get();
	}
	
	private List<? extends TunnelConnectionInformation> connectionInformation() {
		// super.tunnelInformation() here is DirectClient's object, which looks connections up by
		// tunnel ID; this method consults it only once the forwarding attributes are resolved.
		return forwardingAttributes() != null ? super.tunnelInformation().connectionInformation() :	Collections.emptyList();
	}

	private TunnelConnectionInformation connectionInformation(Channel channel) {
		return forwardingAttributes() != null ? super.tunnelInformation().connectionInformation(channel) : null;
	}
	
	private ProxyProtocol proxyProtocol() {
		ForwardingTunnelConnectionAttributes forwardingAttributes = forwardingAttributes();
		return forwardingAttributes != null ? forwardingAttributes.getProtocol() : null;
	}
	
	private List<String> mappings() {
		ForwardingTunnelConnectionAttributes forwardingAttributes = forwardingAttributes();
		// Unlike connectionInformation, an unresolved snapshot yields null here rather than an
		// empty list.
		return forwardingAttributes != null ? forwardingAttributes.getMappingEntries().getMappings() : null;
	}
	
	private class ForwardingTunnelInformationImpl implements ForwardingTunnelInformation {

		@Override
		public TunnelInformation.State state() {
			// Delegates through DirectClient's information object up to the reconnectable client's
			// own report, bypassing this class's override so the call does not recurse into
			// itself.
			return ForwardingClient.super.tunnelInformation().state();
		}

		@Override
		public Throwable error() {
			return ForwardingClient.super.tunnelInformation().error();
		}

		@Override
		public TunnelInformation.Reason reason() {
			return ForwardingClient.super.tunnelInformation().reason();
		}

		@Override
		public long connectTime() {
			return ForwardingClient.super.tunnelInformation().connectTime();
		}

		@Override
		public List<? extends TunnelConnectionInformation> connectionInformation() {
			return ForwardingClient.this.connectionInformation();
		}

		@Override
		public TunnelConnectionInformation connectionInformation(Channel channel) {
			return ForwardingClient.this.connectionInformation(channel);
		}

		public ProxyProtocol proxyProtocol() {
			return ForwardingClient.this.proxyProtocol();
		}

		public List<String> mappings() {
			return ForwardingClient.this.mappings();
		}
	}
}
