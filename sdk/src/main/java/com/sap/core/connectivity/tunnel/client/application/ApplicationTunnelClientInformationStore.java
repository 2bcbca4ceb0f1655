/*
 * Keeps per-tunnel connection records through the base store and narrows each result to the
 * application form. createConnectionInformation builds that form from the handshake's VM
 * identifier and the tunnel attributes applicationName, applicationType and applicationAccount. A
 * separate concurrent map holds ConnectionMetaInfo by connection id. connectionAttributes gives
 * the disconnector a snapshot of channel-to-attributes pairs to recheck.
 */
package com.sap.core.connectivity.tunnel.client.application;

import com.sap.core.connectivity.tunnel.api.management.application.ApplicationTunnelConnectionInformation;
import com.sap.core.connectivity.tunnel.api.trust.TunnelAttributes;
import com.sap.core.connectivity.tunnel.client.ConnectionMetaInfo;
import com.sap.core.connectivity.tunnel.client.TunnelClientInformationStore;
import com.sap.core.connectivity.tunnel.client.TunnelInformationStore;
import com.sap.core.connectivity.tunnel.client.handshake.ClientHandshakeResult;
import com.sap.core.connectivity.tunnel.client.management.application.ApplicationTunnelConnectionInformationImpl;

import io.netty.channel.Channel;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApplicationTunnelClientInformationStore<T extends ApplicationTunnelClientConnectAttributes> extends
        TunnelClientInformationStore<T> implements TunnelInformationStore {

    // connection meta information by connection id
    private final ConcurrentHashMap<Integer, ConnectionMetaInfo> connectionMetaInformationMap = new ConcurrentHashMap<Integer, ConnectionMetaInfo>();

    @Override
    public ApplicationTunnelConnectionInformation tunnelConnectionOpened(Channel channel, T connectAttributes,
            ClientHandshakeResult handshakeResult) {
        // The cast relies on the base store recording the object that createConnectionInformation
        // below returns.
        return (ApplicationTunnelConnectionInformation) super.tunnelConnectionOpened(channel, connectAttributes,
                handshakeResult);
    }

    @Override
    public ApplicationTunnelConnectionInformation tunnelConnectionClosed(Channel channel, T connectAttributes) {
        return (ApplicationTunnelConnectionInformation) super.tunnelConnectionClosed(channel, connectAttributes);
    }

    @Override
    protected ApplicationTunnelConnectionInformation createConnectionInformation(Channel channel,
            T connectAttributes, ClientHandshakeResult handshakeResult) {
        TunnelAttributes tunnelAttributes = connectAttributes.tunnelAttributes();
        String applicationName = tunnelAttributes.getAttribute("applicationName");
        String applicationType = tunnelAttributes.getAttribute("applicationType");
        String accountName = tunnelAttributes.getAttribute("applicationAccount");
        // The account name is read from the key applicationAccount, the same key the audit
        // messages use.
        return new ApplicationTunnelConnectionInformationImpl(handshakeResult.vmIdentifier(), applicationName,
                applicationType, accountName);
    }

    /**
     * @return {@link ApplicationTunnelConnectionInformation} for given channel
     */
    @Override
    public ApplicationTunnelConnectionInformation connectionInformation(String tunnelId, Channel channel) {
        return (ApplicationTunnelConnectionInformation) super.connectionInformation(tunnelId, channel);
    }

    /**
     * @return List of {@link ApplicationTunnelConnectionInformation} for all
     *         established exposed connections
     */
    @Override
    public List<? extends ApplicationTunnelConnectionInformation> connectionInformation(String tunnelId) {
        return super.connectionInformation(tunnelId);
    }

    /**
     * Returns an empty map for a tunnel with no record. Otherwise it returns an unmodifiable copy,
     * so a caller can close channels while iterating without seeing the map change. For example, a
     * tunnel with two open channels gives a two-entry map.
     */
    public Map<Channel, T> connectionAttributes(String tunnelId) {
        ConcurrentHashMap<Channel, TunnelConnection<T>> tunnelConnections = connections(tunnelId);
        if (tunnelConnections == null) {
            return Collections.emptyMap();
        }
        Map<Channel, T> connectionAttributes = new HashMap<Channel, T>(tunnelConnections.size());
        for (TunnelClientInformationStore.TunnelConnection<T> tunnelConnection : tunnelConnections.values()) {
            connectionAttributes.put(tunnelConnection.channel, tunnelConnection.attributes);
        }
        return Collections.unmodifiableMap(connectionAttributes);
    }

    @Override
    public TunnelAttributes tunnelAttributes(String tunnelId, Channel channel) {
        // An unknown channel throws instead of returning null, so callers always get attributes or
        // an exception.
        TunnelConnection<T> connection = connection(tunnelId, channel);
        if (connection == null) {
            throw new IllegalArgumentException(MessageFormat.format(
                    "No attributes have been associated with channel {0}", channel));
        }
        return connection.attributes.tunnelAttributes();
    }

    @Override
    public ConnectionMetaInfo connectionMetaInfo(Integer connectionId) {
        // Returns null for an unknown id; ConcurrentHashMap throws NullPointerException for a null
        // id.
        return connectionMetaInformationMap.get(connectionId);
    }

    @Override
    public void addConnectionMetaInfo(Integer connection, ConnectionMetaInfo connectionMetaInfo) {
        // A second put for the same id replaces the earlier entry; null keys or values are
        // rejected by ConcurrentHashMap.
        connectionMetaInformationMap.put(connection, connectionMetaInfo);
    }
}
