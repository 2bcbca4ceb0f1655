/*
 * Tracks open tunnel connections in a two-level concurrent map, keyed first by tunnel id and then
 * by channel; each entry holds the attributes, the channel and the information created at open
 * time. Opening adds an entry and returns its information, and closing removes the entry and
 * returns that same information. The lookup methods read the map without changing it, and
 * subclasses can change what information is created.
 */
package com.sap.core.connectivity.tunnel.client;

import com.sap.core.connectivity.tunnel.api.management.TunnelConnectionInformation;
import com.sap.core.connectivity.tunnel.client.handshake.ClientHandshakeResult;
import com.sap.core.connectivity.tunnel.client.management.TunnelConnectionInformationImpl;

import io.netty.channel.Channel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class TunnelClientInformationStore<T extends TunnelClientConnectAttributes>
{
	/**
	 * A per-tunnel map is removed only by clear, not when its last channel closes; an empty inner
	 * map then yields an empty list.
	 */
	private final ConcurrentHashMap<String, ConcurrentHashMap<Channel, TunnelConnection<T>>> connectionsMap = new ConcurrentHashMap<String, ConcurrentHashMap<Channel, TunnelConnection<T>>>();

	public TunnelConnectionInformation tunnelConnectionOpened(Channel channel, T attributes,
			ClientHandshakeResult handshakeResult)
	{
		TunnelConnectionInformation information = createConnectionInformation(channel, attributes,
				handshakeResult);
		TunnelConnection<T> connection = new TunnelConnection<T>(channel, attributes, information);

		ConcurrentHashMap<Channel, TunnelConnection<T>> newConnections = new ConcurrentHashMap<Channel, TunnelConnection<T>>();
		// putIfAbsent ensures that two concurrent first opens of one tunnel id share a single
		// inner map and neither entry is lost; a null result means the new map was installed.
		ConcurrentHashMap<Channel, TunnelConnection<T>> connections = connectionsMap.putIfAbsent(
				attributes.tunnelId(), newConnections);
		if (connections == null)
		{
			connections = newConnections;
		}
		// A second open on the same channel replaces the earlier entry.
		connections.put(channel, connection);

		return information;
	}

	public TunnelConnectionInformation tunnelConnectionClosed(Channel channel, T attributes)
	{
		// The tunnel and channel must still have an entry; a missing tunnel map or entry, for
		// example after clear, throws NullPointerException.
		return connectionsMap.get(attributes.tunnelId()).remove(channel).information;
	}

	public TunnelConnectionInformation connectionInformation(String tunnelId, Channel channel)
	{
		TunnelConnection<T> connection = connection(tunnelId, channel);
		if (connection != null)
		{
			return connection.information;
		}
		return null;
	}

	public List<? extends TunnelConnectionInformation> connectionInformation(String tunnelId)
	{
		ConcurrentHashMap<Channel, TunnelConnection<T>> connections = connections(tunnelId);
		if (connections == null)
		{
			return Collections.emptyList();
		}
		// Copies into a list sized for the current count, so later opens and closes do not appear
		// in the result.
		List<TunnelConnectionInformation> result = new ArrayList<TunnelConnectionInformation>(
				connections.size());
		for (TunnelConnection<T> connection : connections.values())
		{
			result.add(connection.information);
		}
		return Collections.unmodifiableList(result);
	}

	public void clear()
	{
		connectionsMap.clear();
	}

	protected final TunnelConnection<T> connection(String tunnelId, Channel channel)
	{
		ConcurrentHashMap<Channel, TunnelConnection<T>> connections = connections(tunnelId);
		if (connections != null)
		{
			return connections.get(channel);
		}
		return null;
	}

	protected final ConcurrentHashMap<Channel, TunnelConnection<T>> connections(String tunnelId)
	{
		return connectionsMap.get(tunnelId);
	}

	protected TunnelConnectionInformation createConnectionInformation(Channel channel, T attributes,
			ClientHandshakeResult handshakeResult)
	{
		// By default the information holds only the VM identifier from the handshake result.
		return new TunnelConnectionInformationImpl(handshakeResult.vmIdentifier());
	}

	protected static class TunnelConnection<T extends TunnelClientConnectAttributes>
	{
		public final T attributes;
		public final Channel channel;
		public final TunnelConnectionInformation information;

		private TunnelConnection(Channel channel, T attributes, TunnelConnectionInformation information)
		{
			this.channel = channel;
			this.attributes = attributes;
			this.information = information;
		}

	}
}
