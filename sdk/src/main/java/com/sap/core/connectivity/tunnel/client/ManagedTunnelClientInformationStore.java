/*
 * Keeps two concurrent indexes of open tunnel connections: per-tunnel information keyed by tunnel
 * id, and connection attributes keyed by Netty channel. tunnelConnectionOpened fills both indexes,
 * and tunnelConnectionClosed empties both and drops a tunnel's entry once its last connection is
 * gone. Those two methods share the object monitor, so one tunnel's create and remove steps cannot
 * interleave, while readers go straight to the concurrent maps. getConnectionAttributes answers
 * per-tunnel queries by scanning the channel index, and getTunnelAttributes serves the
 * TunnelInformationStore lookup for a single channel.
 */
package com.sap.core.connectivity.tunnel.client;

import com.sap.core.connectivity.tunnel.api.management.TunnelConnectionInformation;
import com.sap.core.connectivity.tunnel.api.management.TunnelInformation;
import com.sap.core.connectivity.tunnel.api.trust.TunnelAttributes;
import com.sap.core.connectivity.tunnel.client.handshake.TunnelClientHandshakeResult;
import com.sap.core.connectivity.tunnel.client.management.TunnelConnectionInformationImpl;
import com.sap.core.connectivity.tunnel.client.management.TunnelInformationImpl;

import io.netty.channel.Channel;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class is thread safe.
 */
class ManagedTunnelClientInformationStore implements TunnelInformationStore {

	// key 1 tunnelId
	private final ConcurrentHashMap<String, TunnelInformationImpl> tunnelInformationMap = new ConcurrentHashMap<String, TunnelInformationImpl>();

	// key 2 connection Channel
	private final ConcurrentHashMap<Channel, ManagedTunnelConnectionAttributes> connectionAttributesMap = new ConcurrentHashMap<Channel, ManagedTunnelConnectionAttributes>();

	TunnelInformation getTunnelInformation(String tunnelId) {
		return tunnelInformationMap.get(tunnelId);
	}

	/**
	 * Synchronized together with tunnelConnectionClosed, so a close cannot remove the tunnel entry
	 * between the putIfAbsent and get in addConnectionInformation.
	 */
	synchronized void tunnelConnectionOpened(Channel channel, ManagedTunnelConnectionAttributes attributes, TunnelClientHandshakeResult handshakeResult) {
		addConnectionAttributes(attributes, channel);
		addConnectionInformation(attributes, channel, handshakeResult);

	}

	private void addConnectionAttributes(ManagedTunnelConnectionAttributes attributes, Channel channel) {
		connectionAttributesMap.put(channel, attributes);

	}

	private void addConnectionInformation(ManagedTunnelConnectionAttributes attributes, Channel channel, TunnelClientHandshakeResult result) {
		String applicationName = attributes.getTunnelAttributes().getAttribute("applicationName");
		String applicationType = attributes.getTunnelAttributes().getAttribute("applicationType");
		String accountName = attributes.getTunnelAttributes().getAttribute("applicationAccount");

		// The first connection of a tunnel creates its entry, and later connections reuse it;
		// reading back with get returns whichever instance won.
		tunnelInformationMap.putIfAbsent(attributes.getTunnelId(), new TunnelInformationImpl());
		TunnelInformationImpl tunnelInformation = tunnelInformationMap.get(attributes.getTunnelId());
		tunnelInformation.addConnectionInformation(channel, new TunnelConnectionInformationImpl(applicationName, applicationType, result.getVmIdentifier(), accountName));
	}

	/**
	 * Expects an earlier tunnelConnectionOpened for the same tunnel id; otherwise no tunnel entry
	 * exists and the lookup in removeConnectionInformation yields null before it is dereferenced.
	 */
	synchronized TunnelConnectionInformation tunnelConnectionClosed(Channel channel, ManagedTunnelConnectionAttributes attributes) {
		removeConnectionAttributes(channel);
		return removeConnectionInformation(attributes, channel);
	}

	private void removeConnectionAttributes(Channel channel) {
		connectionAttributesMap.remove(channel);
	}

	private TunnelConnectionInformation removeConnectionInformation(ManagedTunnelConnectionAttributes attributes, Channel channel) {
		TunnelInformationImpl tunnelInformation = tunnelInformationMap.get(attributes.getTunnelId());
		TunnelConnectionInformation connectionInformation = tunnelInformation.removeConnectionInformation(channel);

		// Checked after the removal, so closing the last connection drops the tunnel and
		// getTunnelInformation then returns null for that id.
		if (tunnelInformation.getConnections().isEmpty()) {
			tunnelInformationMap.remove(attributes.getTunnelId());
		}

		return connectionInformation;
	}

	/**
	 * Linear scan over every registered channel, returning an unmodifiable copy that later opens
	 * and closes do not change; a tunnel with no channels yields an empty map, and tunnelId must
	 * not be null because equals is called on it.
	 */
	Map<Channel, ManagedTunnelConnectionAttributes> getConnectionAttributes(String tunnelId) {
		Map<Channel, ManagedTunnelConnectionAttributes> result = new HashMap<Channel, ManagedTunnelConnectionAttributes>();

		for (Map.Entry<Channel, ManagedTunnelConnectionAttributes> connectionAttributesEntry : connectionAttributesMap.entrySet()) {
			ManagedTunnelConnectionAttributes connectionAttributes = connectionAttributesEntry.getValue();
			if (tunnelId.equals(connectionAttributes.getTunnelId())) {
				result.put(connectionAttributesEntry.getKey(), connectionAttributes);
			}
		}

		return Collections.unmodifiableMap(result);
	}

	void clear() {
		tunnelInformationMap.clear();
		connectionAttributesMap.clear();
	}

	/**
	 * An unknown channel, including one already closed or cleared from the store, raises
	 * IllegalArgumentException instead of returning null.
	 */
	@Override
	public TunnelAttributes getTunnelAttributes(Channel channel) {
		ManagedTunnelConnectionAttributes managedTunnelConnectionAttributes = connectionAttributesMap.get(channel);
		if (managedTunnelConnectionAttributes == null) {
			throw new IllegalArgumentException(MessageFormat.format("Channel {0} is not a tunnel channel or no attributes have been associated with it", channel));
		}

		return managedTunnelConnectionAttributes.getTunnelAttributes();
	}

}
