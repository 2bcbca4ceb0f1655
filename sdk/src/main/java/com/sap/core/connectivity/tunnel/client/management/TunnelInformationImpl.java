/*
 * Keeps the connection information of a tunnel keyed by its Netty channel, filled through add and
 * remove and read through the two getters. The linked map keeps insertion order, so re-adding a
 * known channel replaces its value but keeps its place.
 */
package com.sap.core.connectivity.tunnel.client.management;

import com.sap.core.connectivity.tunnel.api.management.TunnelConnectionInformation;
import com.sap.core.connectivity.tunnel.api.management.TunnelInformation;

import io.netty.channel.Channel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TunnelInformationImpl implements TunnelInformation {

    private final Map<Channel, TunnelConnectionInformation> connectionInformations = new LinkedHashMap<>();

    @Override
    public List<TunnelConnectionInformation> getConnections() {
        // Returns a new list on each call, in the order connections were first added, so callers
        // can change it without touching the map.
        return new ArrayList<>(this.connectionInformations.values());
    }

    @Override
    public TunnelConnectionInformation getConnection(Channel channel) {
        return connectionInformations.get(channel);
    }

    public void addConnectionInformation(Channel channel, TunnelConnectionInformation information) {
        this.connectionInformations.put(channel, information);
    }

    public TunnelConnectionInformation removeConnectionInformation(Channel channel) {
        return connectionInformations.remove(channel);
    }

}
