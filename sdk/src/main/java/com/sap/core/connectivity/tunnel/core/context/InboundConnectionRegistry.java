package com.sap.core.connectivity.tunnel.core.context;

import com.sap.core.connectivity.spi.ConnectionProtocol;
import com.sap.core.connectivity.spi.NoChannelsAvailableException;
import com.sap.core.connectivity.spi.NoTunnelsSubscribedException;
import com.sap.core.connectivity.tunnel.core.Tunnel;

import io.netty.channel.Channel;

import java.util.Set;

/**
 * A registry for {@link com.sap.core.connectivity.tunnel.core.context.InboundConnection} instances.
 *
 * <p>Here we define small in-memory store of all
 * {@link com.sap.core.connectivity.tunnel.core.context.InboundConnection}-s. All such {@link com.sap.core.connectivity.tunnel.core.context.InboundConnection}-s are uniquely associated to socket Channel
 * and there is a one to one mapping between the Channel and a {@link com.sap.core.connectivity.tunnel.core.util.ConnectionId}, which is maintained by the registry itself.
 *
 * <p>Typically {@link com.sap.core.connectivity.tunnel.core.context.InboundConnection} instances are managed by the Inbound packet processor {@link com.sap.core.connectivity.tunnel.core.impl.processing.InboundPacketProcessor}.
 */
public interface InboundConnectionRegistry {

    /**
     * Registers and associates one tunnel with one client connection.
     * @param tunnelId the id of the {@link com.sap.core.connectivity.tunnel.api.Tunnel} that this client shall be registered for
     * @param channel the inbound {@link com.sap.core.connectivity.tunnel.core.context.InboundConnection}
     * @param protocol a connection protocol
     */
    void registerInboundConnection(String tunnelId, Channel channel, ConnectionProtocol protocol);

    /**
     * Registers a client and all corresponding to this client tunnel.
     * @param tunnelIds all the tunnel ids that have been subscribed from this client
     * @param channel the inbound {@link com.sap.core.connectivity.tunnel.core.context.InboundConnection}
     * @param protocol a connection protocol
     * @return the registration result
     * @throws NoTunnelsSubscribedException when all tunnel connections are closed
     */
    int registerInboundConnection(Set<String> tunnelIds, Channel channel, ConnectionProtocol protocol) throws NoTunnelsSubscribedException;

    /**
     * Unregister a client from the registry.
     * @param channel the inbound {@link com.sap.core.connectivity.tunnel.core.context.InboundConnection}
     */
    void unregisterInboundConnection(Channel channel);

    /**
     * Gets the underlying client by its connection id of the corresponding {@link com.sap.core.connectivity.tunnel.core.context.InboundConnection}.
     * @param connectionId an {@link com.sap.core.connectivity.tunnel.core.context.InboundConnection} connection id
     * @return the inbound connection or NULL if such doesn't exist
     */
    InboundConnection getConnection(int connectionId);

    /**
     * Gets the corresponding tunnel for a given inbound connection.
     * @param connectionId an {@link com.sap.core.connectivity.tunnel.core.context.InboundConnection} connection id
     * @return the corresponding tunnel or NULL if no corresponding tunnel found
     * @throws NoChannelsAvailableException if not channels of the corresponding tunnel are available
     */
    Tunnel getTunnel(int connectionId) throws NoChannelsAvailableException;
}
