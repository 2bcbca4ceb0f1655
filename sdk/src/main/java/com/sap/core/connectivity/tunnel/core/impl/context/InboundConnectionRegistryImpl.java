/*
 * Keeps a concurrent map from connection id, read from the channel by ConnectionId.get, to entries
 * for inbound connections. An entry is either a ConnectionInformation tied to one tunnel id, or a
 * ClientConnection spanning several tunnels whose watchdog is opened on register and closed on
 * removal. Entries leave the map on explicit unregister, or when the tunnel registry reports an
 * unregistered tunnel channel. In that second case the listener also closes the inbound channel.
 * getTunnel resolves a connection id back to its tunnel through the tunnel registry.
 */
package com.sap.core.connectivity.tunnel.core.impl.context;

import com.sap.core.connectivity.spi.ConnectionProtocol;
import com.sap.core.connectivity.spi.NoChannelsAvailableException;
import com.sap.core.connectivity.spi.NoTunnelsSubscribedException;
import com.sap.core.connectivity.spi.util.ChannelUtil;
import com.sap.core.connectivity.tunnel.core.Tunnel;
import com.sap.core.connectivity.tunnel.core.TunnelConnection;
import com.sap.core.connectivity.tunnel.core.connection.ClientConnection;
import com.sap.core.connectivity.tunnel.core.context.InboundConnection;
import com.sap.core.connectivity.tunnel.core.context.InboundConnectionRegistry;
import com.sap.core.connectivity.tunnel.core.context.TunnelRegistry;
import com.sap.core.connectivity.tunnel.core.util.ConnectionId;

import io.netty.channel.Channel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Registers all open inbound connections that came through a tunnel.
 * 
 */
public class InboundConnectionRegistryImpl implements InboundConnectionRegistry {

	private final static Logger log = Logger.getLogger(InboundConnectionRegistryImpl.class);

	private final TunnelRegistry tunnelRegistry;

	private final ConcurrentHashMap<Integer, InboundConnection> inboundConnectionMap = new ConcurrentHashMap<Integer, InboundConnection>();

	public InboundConnectionRegistryImpl(TunnelRegistry tunnelRegistry) {
		this.tunnelRegistry = tunnelRegistry;
		// Registered here so that closed tunnel channels remove their connections from this map.
		this.tunnelRegistry.addListener(new TunnelChannelUnregisteredInboundListener());
	}

	/**
	 * Register inbound connection (CLIENT connection) Will also be called for TCP connections opened by the
	 * Tunnel Client for heart-beat check.
	 * 
	 */
	public void registerInboundConnection(String tunnelId, Channel inboundChannel,
			ConnectionProtocol connectionProtocol) {
		Integer inboundConnectionId = ConnectionId.get(inboundChannel);
		ConnectionInformation added = new ConnectionInformation(tunnelId, inboundChannel, connectionProtocol);
		// put replaces any entry already stored under the same id.
		inboundConnectionMap.put(inboundConnectionId, added);
		if (log.isTraceEnabled()) {
			log.trace(MessageFormat.format("Registered channel: {0}", added.toString()));
		}
	}

	public int registerInboundConnection(Set<String> tunnelIds, Channel inboundChannel, ConnectionProtocol connectionProtocol)
			throws NoTunnelsSubscribedException {
		
		Integer connectionId = ConnectionId.get(inboundChannel);

		// Each tunnel becomes a TunnelConnection that shares the one connection id; tunnels closed
		// meanwhile are logged and skipped.
		Set<TunnelConnection> tunnelConnections = new HashSet<TunnelConnection>(tunnelIds.size());
		for (String tunnelId : tunnelIds) {
			try {
				Tunnel tunnel = tunnelRegistry.getTunnel(tunnelId);
				tunnelConnections.add(new TunnelConnection(connectionId, tunnel));
			} catch (NoChannelsAvailableException ex) {
				log.info(MessageFormat.format("Tunnel with tunnelId {0} was closed in meantime", tunnelId));
			}
		}
		
		// Reached when the set is empty or every tunnel had closed; nothing is stored and no
		// watchdog is scheduled.
		if (tunnelConnections.isEmpty()) {
			throw new NoTunnelsSubscribedException();
		}
		
		ClientConnection clientConnection = new ClientConnection(inboundChannel, connectionProtocol, tunnelConnections);
		// The watchdog is started before the entry becomes visible in the map.
		clientConnection.open(); //Schedules watchdog
		inboundConnectionMap.put(connectionId, clientConnection);
		return connectionId;
	}

	/**
	 * Unregister the inbound connection Might be also called for connections that where not properly
	 * registered at registry
	 */
	public void unregisterInboundConnection(Channel inboundChannel) {
		Integer inboundConnectionId = ConnectionId.get(inboundChannel);
		
		// ConcurrentHashMap.remove hands the entry to exactly one caller, so this method and the
		// listener cannot both clean up the same connection.
		InboundConnection inboundConnection = inboundConnectionMap.remove(inboundConnectionId);

		boolean traceEnabled = log.isTraceEnabled();
		// Null when the channel was never registered, or when the tunnel listener has already
		// removed it.
		if (inboundConnection == null) {
			if (traceEnabled) {
				log.trace(MessageFormat.format(
						"Could not unregister channel {0}. Not registered?! E.g. TCP check performed.", inboundChannel));
			}
		} else {
			cancelWatchDog(inboundConnection);
			if (traceEnabled) {
				log.trace(MessageFormat.format("Unregistered channel: {0}", inboundConnection.toString()));
			}
		}
	}

	private static void cancelWatchDog(InboundConnection inboundConnection) {
		// Only a ClientConnection has a watchdog; ConnectionInformation entries have nothing to
		// cancel.
		if (inboundConnection instanceof ClientConnection) {
			((ClientConnection) inboundConnection).close(); //Cancels WatchDog
		}
	}

	/**
	 * Returns the inbound connection object with the specified connection id
	 */
	public InboundConnection getConnection(int inboundConnectionId) {
		// The int is boxed to an Integer key; an unknown id returns null.
		return inboundConnectionMap.get(inboundConnectionId);
	}

	/**
	 * Returns the tunnel that is associated with the specified connection id
	 */
	public Tunnel getTunnel(int connectionId) throws NoChannelsAvailableException {
		// Precondition: the id was registered through the single-tunnel overload, since the entry
		// is cast to ConnectionInformation.
		ConnectionInformation connectionInformation = (ConnectionInformation) inboundConnectionMap.get(connectionId);
		if (connectionInformation == null) {
			if (log.isTraceEnabled()) {
				log.trace(MessageFormat.format("There is no connection information for connection with id: {0}",
						ChannelUtil.formatConnectionId(connectionId)));
			}
			// An unknown id yields null; NoChannelsAvailableException can only come from the
			// tunnel registry lookup below.
			return null;
		} else {
			return this.tunnelRegistry.getTunnel(connectionInformation.getTunnelId());
		}
	}

	/**
	 * Plain record of one tunnel id, channel and protocol; it has no watchdog.
	 */
	private static class ConnectionInformation implements InboundConnection {

		// Channels could theoretically be also in case of a CONTROL connection! 
		// therefore TunnelChannel is too low-level for this class  
		private final String tunnelId;
		private final Channel channel;
		private ConnectionProtocol protocol = null;

		public ConnectionInformation(String tunnelId, Channel channel, ConnectionProtocol protocol) {
			this.tunnelId = tunnelId;
			this.channel = channel;
			this.protocol = protocol;
		}

		public String getTunnelId() {
			return tunnelId;
		}

		public Channel channel() {
			return channel;
		}

		public ConnectionProtocol getProtocol() {
			return protocol;
		}

		public String toString() {
			StringBuffer sb = new StringBuffer("ConnectionInformation [");
			sb.append(String.format(" tunnelId [%s]", this.tunnelId));
			sb.append(String.format("; channel [%s]", this.channel));
			sb.append(String.format("; protocol [%s]", this.protocol));
			sb.append(" ]");
			return sb.toString();
		}
	}

	public List<InboundConnection> getInboundConnections() {
		// Returns a snapshot copy, so later registrations and removals do not show up in the
		// returned list.
		return Collections.unmodifiableList(new ArrayList<InboundConnection>(inboundConnectionMap.values()));
	}

	class TunnelChannelUnregisteredInboundListener extends TunnelRegistryListenerAdapter {
		@Override
		public void tunnelChannelUnregistered(TunnelChannelUnregisteredEvent event) {
			// Ids of closed connections that are not in this map are ignored.
			for (Integer connectionId : event.getClosedConnections()) {
				InboundConnection inboundConnection = inboundConnectionMap.remove(connectionId);
				if (inboundConnection != null) {
					cancelWatchDog(inboundConnection);
					// The tunnel behind this connection is gone, so the inbound channel is closed
					// as well.
					ChannelUtil.close(inboundConnection.channel());
					if (log.isTraceEnabled()) {
						log.trace(MessageFormat.format("Closed channel {0}", inboundConnection.channel()));
					}
				}
			}
		}
	}
}
