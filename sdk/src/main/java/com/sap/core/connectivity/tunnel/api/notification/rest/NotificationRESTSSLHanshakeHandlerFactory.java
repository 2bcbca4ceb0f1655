package com.sap.core.connectivity.tunnel.api.notification.rest;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

import io.netty.channel.ChannelInboundHandler;

import java.security.PublicKey;
import java.util.List;

/**
 * A <code>NotificationRESTSSLHanshakeHandlerFactory</code> implements a
 * factory to create an SSLHandler valid for server REST connections.
 * 
 */
public interface NotificationRESTSSLHanshakeHandlerFactory extends TunnelConsumableService {

    /**
     * Returns an SSL handshake handler for the clients with the given root
     * certificates.
     * 
     * @param clientCAs
     *            The root CA certificates the clients connecting to the server
     *            use in order to be trusted by the server.
     * @return The SSL handler that can be attached to the netty pipeline to do
     *         the SSL handshake.
     */
    ChannelInboundHandler getSSLHandshakeHandler(List<PublicKey> clientCAs);
}
