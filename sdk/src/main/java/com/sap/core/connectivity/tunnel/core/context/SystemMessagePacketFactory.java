/*
 * Adds to the general packet factory the control packets the tunnel core builds itself. These are
 * opening and closing a connection by its id, a request for a tunnel and connection, and a
 * response tied to a given request packet, built either without a payload or with a buffer as its
 * payload.
 */
package com.sap.core.connectivity.tunnel.core.context;

import com.sap.core.connectivity.spi.protocol.MessagePacket;
import com.sap.core.connectivity.spi.protocol.MessagePacketFactory;
import com.sap.core.connectivity.spi.protocol.PayloadMessagePacket;

import io.netty.buffer.ByteBuf;

import java.util.Properties;

public interface SystemMessagePacketFactory extends MessagePacketFactory{

    //--------------------------------------------------------------//
    //               FACTORY METHODS for control packets            //
    //--------------------------------------------------------------//
    MessagePacket createOpenConnectionPacket(int connectionId, String host, int port, Properties properties);

    MessagePacket createCloseConnectionPacket(int connectionId);

    MessagePacket createRequestPacket(String tunnelId, int connectionId);

    MessagePacket createResponsePacket(MessagePacket requestPacket);
    
    PayloadMessagePacket createResponsePacket(MessagePacket requestPacket, ByteBuf payload);
}
