package com.sap.core.connectivity.spi.protocol;

import io.netty.buffer.ByteBuf;

/**
 * Message packet carrying data
 */
public interface PayloadMessagePacket extends MessagePacket {

    /**
     * Retrieves the message payload.
     * 
     * @return message payload.
     */
    ByteBuf getPayload();

}
