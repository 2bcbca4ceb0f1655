/*
 * Adds a tunnel id and an upgrade-protocol lookup to the server address and proxy held by the base
 * class, leaving replicate() to subclasses. The protocol is looked up on each call by the host
 * name of the current server address. That address can be replaced when a clone propagates a
 * redirect target back along its parents, so the lookup follows the new host.
 */
package com.sap.core.connectivity.tunnel.client;

import com.sap.core.connectivity.spi.handshake.TunnelHandshakeProtocolStorage;
import com.sap.core.connectivity.tunnel.api.TunnelConsumableServices;
import com.sap.core.connectivity.tunnel.api.management.HTTPSProxy;

import java.net.InetSocketAddress;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractTunnelClientConnectAttributes extends
        AbstractConnectAttributes implements TunnelClientConnectAttributes {

    private static final Logger LOGGER = LogManager
            .getLogger(AbstractTunnelClientConnectAttributes.class);

    private final String tunnelId;

    protected final TunnelHandshakeProtocolStorage handshakeProtocolStorage;

    public AbstractTunnelClientConnectAttributes(
            InetSocketAddress serverAddress, HTTPSProxy proxy, String tunnelId) {
        super(serverAddress, proxy);
        this.tunnelId = tunnelId;
        // Fetched once per instance at construction; a subclass whose replicate() calls its
        // constructor fetches it again for every clone.
        this.handshakeProtocolStorage = TunnelConsumableServices
                .getService(TunnelHandshakeProtocolStorage.class);
    }

    @Override
    public String tunnelId() {
        return tunnelId;
    }

    @Override
    public String tunnelUpgradeProtocol() {
        // Not cached: keyed by whatever serverAddress() holds now, so two calls can return
        // different protocols after a redirect. getHostName may do a reverse name lookup when the
        // address was built from a bare IP.
        String tunnelUpgradeProtocol = handshakeProtocolStorage
                .getTunnelServerProtocol(serverAddress().getHostName());
        // The guard skips the String.format work when debug logging is off.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(String.format(
                    "Will use connection upgrade protocol '%s' from protocol storage",
                    tunnelUpgradeProtocol));
        }
        return tunnelUpgradeProtocol;
    }
}
