package com.sap.core.connectivity.spi.processing.channel;

import com.sap.core.connectivity.spi.protocol.PayloadMessagePacket;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelFuture;

/**
 * Application channel as wrapper around the communication channel between the application (or backend) and the tunnel
 */
public interface ApplicationChannel extends ChannelWrapper
{
    /**
     * The kind of an application channel, given as its type
     */
    public enum ChannelType {
        APPLICATION("Application");

        private final String type;

        private ChannelType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Write data to this channel
     * @param data the data to write
     * @return A future which represents the write operation
     */
    public ChannelFuture write(ByteBuf data);

    /**
     * Convenient method to write the provided packet to the provided tunnel channel
     * @param to the tunnel channel
     * @param packet the packet to write
     * @return a future representing the write operation
     */
    public ChannelFuture writeTo(TunnelChannel to, PayloadMessagePacket packet);
}
