package com.sap.core.connectivity.tunnel.api.notification.rest;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

import io.netty.channel.ChannelPipeline;

/**
 * Holds the logic of creation of the SSL context for the server (the side that
 * "waits" for someone else to connect to it such as netty's
 * {@link ServerBootstrap} and some logic for validating clients through
 * received NotificationPacket (as the NP might indicate a large list of
 * clients).
 * 
 */
public interface NotificationRESTServerSSLService extends TunnelConsumableService {

    /**
     * Adds the SSL handlers to the pipeline.
     * 
     * @param pipeline
     *            The pipeline being currently used.
     * @throws Exception
     *             When something worse stop the creation of a valid context.
     */
    void addSSLHandlers(ChannelPipeline pipeline) throws Exception;

    /**
     * Adds the handlers responsible for maintaining the trusted list of clients
     * to the pipeline.
     * 
     * @param pipeline
     *            The pipeline being currently used.
     * @throws Exception
     *             When something worse stop the creation of a valid context.
     */
    void addHandshakeHandlers(ChannelPipeline pipeline) throws Exception;
}
