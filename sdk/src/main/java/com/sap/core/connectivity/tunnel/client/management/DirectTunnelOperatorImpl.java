/*
 * Runs one direct tunnel: it connects a DirectTunnelClient with routing information parsed from
 * XML, tracks the connection state, and exposes a live view of that state and of the open
 * channels. State is written from two sides: by connect, connectFailed and disconnect on the
 * caller's thread, and by a listener that copies each state the client reports. For that reason
 * the state fields are volatile. Channel details are read on demand from the tunnel registry of
 * the shared context, keyed by the endpoint's tunnel id, and are empty when the registry has no
 * channels.
 */
package com.sap.core.connectivity.tunnel.client.management;

import com.sap.core.connectivity.spi.NoChannelsAvailableException;
import com.sap.core.connectivity.tunnel.api.management.ConnectionFailedException;
import com.sap.core.connectivity.tunnel.api.management.TunnelConnectionInformation;
import com.sap.core.connectivity.tunnel.api.management.TunnelInformation;
import com.sap.core.connectivity.tunnel.api.management.TunnelStateEvent;
import com.sap.core.connectivity.tunnel.api.management.TunnelStateListener;
import com.sap.core.connectivity.tunnel.api.management.direct.DirectTunnelEndpoint;
import com.sap.core.connectivity.tunnel.api.management.direct.DirectTunnelInformation;
import com.sap.core.connectivity.tunnel.api.management.direct.DirectTunnelOperator;
import com.sap.core.connectivity.tunnel.api.management.direct.ProxyManagement;
import com.sap.core.connectivity.tunnel.client.DirectTunnelClient;
import com.sap.core.connectivity.tunnel.client.DirectTunnelConnectionAttributes;
import com.sap.core.connectivity.tunnel.client.management.direct.ProxyManagementImpl;
import com.sap.core.connectivity.tunnel.core.context.DefaultConnectivityContext;
import com.sap.core.connectivity.tunnel.core.routing.RoutingInformation;
import com.sap.core.connectivity.tunnel.core.util.XMLUtils;

import io.netty.channel.Channel;
import io.netty.channel.ChannelException;

import java.util.ArrayList;
import java.util.List;

/**
 * Direct tunnel client used to create a direct tunnel connection
 *
 */
public class DirectTunnelOperatorImpl extends AbstractTunnelOperator implements DirectTunnelOperator {

	private final DirectTunnelClient tunnelClient;
	private final ProxyManagement proxyManagement;
	private final String routingInfo;

	/**
	 * State of the tunnel as this operator last saw it; a tunnel closed by the other side is
	 * reported by the client.
	 */
	private volatile TunnelInformation.State state = TunnelInformation.State.DISCONNECTED;
	private volatile Throwable error;
	private volatile long connectTime;

	/**
	 * Constructs a DirectTunnelClient with the provided a tunnel endpoint
	 * 
	 * @param endpoint reference of a Tunnel Endpoint, which also names the tunnel
	 *            described by the class: {@link com.sap.core.connectivity.tunnel.api.management.TunnelEndpoint}
	 * @param clientId A unique ID identifying tunnel 
	 * @param routingInfo the routing information of the tunnel, a serialized RoutingInformation XML document
	 */
	DirectTunnelOperatorImpl(DirectTunnelEndpoint endpoint, String clientId, String routingInfo) {
		// Each operator gets its own DefaultConnectivityContext. The client, the proxy management
		// and channels() below all work on that same context.
		super(endpoint, new DefaultConnectivityContext());
		this.tunnelClient = new DirectTunnelClient(endpoint, clientId, context);
		// The tunnel id is passed as a method reference rather than a value, so the endpoint is
		// asked for it each time the reference is invoked.
		this.proxyManagement = new ProxyManagementImpl(context, endpoint::tunnelId);
		this.routingInfo = routingInfo;
		// Keeps state in step with what the client reports. This listener is never removed, and
		// listeners added through addListener sit beside it on the client.
		tunnelClient.addListener(new TunnelStateListener() {
			@Override
			public void stateChanged(TunnelStateEvent event) {
				state = event.state();
			}
		});
	}

	@Override
    public void connect() throws ConnectionFailedException {
        // Without a count, one tunnel connection is opened.
        connect(1);
    }

	@Override
    public void connect(int connectionCount) throws ConnectionFailedException {
        // CONNECTING is visible to tunnelInformation readers while the client connects.
        // connectTime and CONNECTED are set only after the client's connect returns without an
        // exception.
        state = TunnelInformation.State.CONNECTING;
        try {
            // Routing info is parsed from XML on every attempt. Anything the parse throws is
            // caught below, so the attempt ends as CONNECT_FAILED with that error as the cause.
            tunnelClient.connect(createConnectionAttributes(endpoint.tunnelId(), routingInfo, connectionCount));
            connectTime = System.currentTimeMillis();
            state = TunnelInformation.State.CONNECTED;
        } catch (ChannelException e) {
            //Unwrap thrown netty exception
            throw connectFailed(new ConnectionFailedException("Unable to establish tunnel connection", e.getCause()));
        } catch (Exception e) {
            // Any other failure, runtime exceptions included, is wrapped without unwrapping. In
            // both branches connectFailed records the failure before it is thrown.
            throw connectFailed(new ConnectionFailedException("Unable to establish tunnel connection", e));
        }
    }

	/**
	 * Records the failure for tunnelInformation().error() and returns it, so callers can write
	 * throw connectFailed(...) in one expression. error is written only here.
	 */
	private ConnectionFailedException connectFailed(ConnectionFailedException e) {
		error = e;
		state = TunnelInformation.State.CONNECT_FAILED;
		return e;
	}
	
    private DirectTunnelConnectionAttributes createConnectionAttributes(String tunnelId, String routingInfo, int connectionCount)
	{
		RoutingInformation routingInformation = XMLUtils.deserializeFromXml(RoutingInformation.class, routingInfo);
		return new DirectTunnelConnectionAttributes(tunnelId, routingInformation, connectionCount);
	}
	
	@Override
	public void disconnect() {
		// DISCONNECTED is set after the client call, so it overrides whatever the listener
		// reported while the client was disconnecting.
		tunnelClient.disconnect();
		state = TunnelInformation.State.DISCONNECTED;
	}

	@Override
	public ProxyManagement proxyManagement() {
		return proxyManagement;
	}

	@Override
	public String tunnelId() {
		return endpoint.tunnelId();
	}

	@Override
	public DirectTunnelInformation tunnelInformation() {
		// A new view object is created on each call but holds no copies. Every getter reads the
		// operator's volatile fields, or the registry, at the moment it is called.
		return new DirectTunnelInformation() {

			@Override
			public State state() {
				return state;
			}

			@Override
			public Throwable error() {
				return error;
			}

			@Override
			public Reason reason() {
				return null;
			}

			@Override
			public long connectTime() {
				return connectTime;
			}

			@Override
			public List<? extends TunnelConnectionInformation> connectionInformation() {
				// Holds one entry per channel the registry currently has for this tunnel, in the
				// registry's order. The list is empty once the tunnel is gone.
				List<TunnelConnectionInformation> result = new ArrayList<TunnelConnectionInformation>();
				for (Channel channel : channels()) {
					result.add(connectionInformation(channel));
				}
				return result;
			}

			@Override
			public TunnelConnectionInformation connectionInformation(final Channel channel) {
				// A channel that does not belong to this tunnel yields null. Every entry reports
				// the tunnel's connect time, because the operator keeps no per-channel time.
				// peerLabel uses String.valueOf, so a missing remote address reads as "null".
				if (!channels().contains(channel)) {
					return null;
				}
				return new TunnelConnectionInformation() {
					@Override
					public long connectTime() {
						return connectTime;
					}

					@Override
					public String peerLabel() {
						return String.valueOf(channel.remoteAddress());
					}
				};
			}
		};
	}

	/**
	 * The channels the tunnel registry holds for this tunnel, none once it is closed.
	 */
	private List<Channel> channels() {
		try {
			// NoChannelsAvailableException from the lookup or the channel query becomes an empty
			// list, which the view above reports as no connections.
			return context.getTunnelRegistry().getTunnel(tunnelId()).getChannels();
		} catch (NoChannelsAvailableException e) {
			return new ArrayList<Channel>();
		}
	}

	@Override
	public void addListener(TunnelStateListener connectionClosedListener) {
		// Listeners go straight to the client. The state-tracking listener from the constructor
		// cannot be removed through removeListener.
		tunnelClient.addListener(connectionClosedListener);
	}

	@Override
	public void removeListener(TunnelStateListener connectionClosedListener) {
		tunnelClient.removeListener(connectionClosedListener);
	}
}
