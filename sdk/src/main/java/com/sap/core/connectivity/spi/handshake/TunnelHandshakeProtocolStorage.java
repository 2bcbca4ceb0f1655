package com.sap.core.connectivity.spi.handshake;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

/**
 * Storage for the protocols negotiated during the tunnel handshake.
 *
 */

public interface TunnelHandshakeProtocolStorage extends TunnelConsumableService {

    /**
     * Registers the negotiated protocol for a tunnel id.
     * 
     * @param tunnelId The tunnel id
     * @param protocol The negotiated protocol
     */
    public void registerProtocol(String tunnelId, String protocol);

    /**
     * Returns the negotiated protocol for the tunnel server.
     * @param tunnelId The tunnel id
     * @return The tunnel server protocol
     */
    public String getTunnelServerProtocol(String tunnelId);

    /**
     * Returns the negotiated protocol for the notification agent.
     * @param tunnelId The tunnel id
     * @return The notification agent protocol
     */
    public String getNotificationAgentProtocol(String tunnelId);

    /**
     * Returns true if the negotiated protocol of the notification agent is stored. False otherwise.
     * @param tunnelId The tunnel id
     * @return True if the entry was found, false otherwise
     */
    public boolean isNotificationAgentProtocolStored(String tunnelId);

 }
