package com.sap.core.connectivity.tunnel.api.ssl;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

import io.netty.channel.ChannelPipeline;

/**
 * Used on-premise to add the server part of the SSL to the netty pipeline of virtual/on-premise endpoint.
 * After receiving a connection, we do the handshake AND validate that the connecting side belongs
 * to the correct tunnel. If not, the connection is rejected.
 */
public interface TunnelServerSSLConfigurationService extends TunnelConsumableService {

    /**
     * Adds the SSL handler to the pipeline, generates also the context. Trusts any (!!!) client.
     * 
     * @param pipeline
     *            Pipeline being currently used.
     * @throws Exception
     *             When initializing goes wrong.
     */
    void addSSLHandlers(ChannelPipeline pipeline) throws Exception;

    /**
     * Adds the handshake handler. Listens to what both sides expose and approves only if it is same side of tunnel.
     * Only the on-premise tunnel end point uses this method.
     * 
     * @param pipeline
     *            The pipeline being currently used.
     */
    void addHandshakeHandlers(ChannelPipeline pipeline);
}
