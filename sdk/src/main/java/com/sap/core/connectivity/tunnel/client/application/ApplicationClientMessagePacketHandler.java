/*
 * Lets the parent enrich every packet, then sets the application name and type on open-connection
 * packets only. The name and type are fixed when the handler is built, so each handler instance
 * speaks for one application.
 */
package com.sap.core.connectivity.tunnel.client.application;

import com.sap.core.connectivity.spi.processing.PacketType;
import com.sap.core.connectivity.spi.processing.TunnelProcessingPacketType;
import com.sap.core.connectivity.spi.protocol.MessagePacket;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.handlers.MessagePacketHandler;

/**
 * Extends MessagePacketHandler by supplementing OPEN_CONNECTION message packets
 * with the application name and type.
 */
public class ApplicationClientMessagePacketHandler extends MessagePacketHandler {

    private final String applicationName;
    
    private final String applicationType;

    public ApplicationClientMessagePacketHandler(ConnectivityContext connectivityContext, String tunnelId, String applicationName, String applicationType) {
        super(connectivityContext, tunnelId);
        this.applicationName = applicationName;
        this.applicationType = applicationType;
    }
    
    @Override
    protected void enrichMessagePacket(MessagePacket packet) {
        // The parent's enrichment runs first and applies to packets of every type.
        super.enrichMessagePacket(packet);
        PacketType packetType = packet.getType();
        // Going through Object keeps the instanceof check and cast compiling however the two types
        // relate at compile time. Packet types of any other implementation get no application
        // properties.
        if((Object) packetType instanceof TunnelProcessingPacketType) {
            TunnelProcessingPacketType tunnelPacketType = (TunnelProcessingPacketType) (Object) packetType;
            // An identity check against the constant, so only the open-connection type is
            // supplemented.
            if(TunnelProcessingPacketType.OPEN_CONNECTION_PACKET_TYPE == tunnelPacketType) {
                packet.setProperty("applicationName", applicationName);
                packet.setProperty("applicationType", applicationType);
            }
        }
    }

}
