package com.sap.core.connectivity.tunnel.client.application;

import com.sap.core.connectivity.tunnel.client.BusinessDataClientChannelInitializer;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;

import io.netty.channel.Channel;

/**
 * Channel initializer that adds the payload tracer and replaces the message
 * packet handler with one that additionally fills the application specific
 * properties in the message packets.
 */
public abstract class ApplicationTunnelClientChannelInitializer extends BusinessDataClientChannelInitializer {

    private final String applicationName;
    
    private final String applicationType;

    public ApplicationTunnelClientChannelInitializer(ConnectivityContext connectivityContext, String tunnelId, String applicationName, String applicationType) {
        super(connectivityContext, tunnelId);
        this.applicationName = applicationName;
        this.applicationType = applicationType;
    }
    
    @Override
    protected void initChannel(Channel channel) throws Exception {
        super.initChannel(channel);
        // remove throws NoSuchElementException if super.initChannel added no
        // "messagePacketHandler". The replacement keeps that name, so later lookups by name still
        // find it, but it now sits directly after the payload tracer.
        channel.pipeline().remove("messagePacketHandler");
        channel.pipeline()
                .addAfter(PAYLOAD_TRACER, "messagePacketHandler", new ApplicationClientMessagePacketHandler(connectivityContext, tunnelId, applicationName, applicationType));
    }

}
