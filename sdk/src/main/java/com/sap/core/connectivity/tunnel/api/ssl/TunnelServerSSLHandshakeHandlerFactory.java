package com.sap.core.connectivity.tunnel.api.ssl;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

import io.netty.channel.ChannelInboundHandler;

/**
 * Used on-premise by the tunnel to validate the handshakes method is used on tunnel side; PS side does authentication by other means).
 */
public interface TunnelServerSSLHandshakeHandlerFactory extends TunnelConsumableService {

    /**
     * Types of handshakes on-premise tunnel is interested in.
     */
    public static enum TunelServerSSLHandshakerType {
        /**
         * Match channel to BigIp.
         */
        BIGIP,

        /**
         * Match channel to CIS.
         */
        PS_ADMIN
    }

    /**
     * Returns an SSL handler that checks handshakes for the provided parameters. Returned SSLHandler should be placed on the
     * pipeline to sniff the SSL headers and execute the handshakes.
     * 
     * @param handshakerType
     *            The type of handshakes the on-premise is interested in.
     * @return The SSL handler that can be attached to the netty pipeline.
     */
    ChannelInboundHandler getSSLHandshakeHandler(TunelServerSSLHandshakerType handshakerType);
}
