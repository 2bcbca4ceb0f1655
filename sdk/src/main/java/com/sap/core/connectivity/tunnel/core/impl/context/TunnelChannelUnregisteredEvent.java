/*
 * Holds a tunnel id, the ids of the closed connections and a client id, all set in the constructor
 * and only read through getters.
 */
package com.sap.core.connectivity.tunnel.core.impl.context;

import java.util.List;

public class TunnelChannelUnregisteredEvent {

	private String tunnelId;

    /**
     * The list passed to the constructor is stored as given, so later changes by the caller show
     * through getClosedConnections.
     */
    private List<Integer> closedConnections;

    private String clientId;

    public TunnelChannelUnregisteredEvent(final String tunnelId, final List<Integer> closedConnections, final String clientId) {
        this.tunnelId = tunnelId;
        this.closedConnections = closedConnections;
        this.clientId = clientId;
    }

    public String getTunnelId() {
        return tunnelId;
    }

    public List<Integer> getClosedConnections() {
        return closedConnections;
    }

    public String getClientId() {
        return clientId;
    }
}
