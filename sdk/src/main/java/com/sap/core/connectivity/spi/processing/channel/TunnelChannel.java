package com.sap.core.connectivity.spi.processing.channel;

import com.sap.core.connectivity.spi.Tunnel;
import com.sap.core.connectivity.spi.protocol.PayloadMessagePacket;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelFuture;

/**
 * Tunnel channel as wrapper around the communication channel between Tunnel Agent and Connectivity Tunnel Component
 */
public interface TunnelChannel extends ChannelWrapper
{
    /**
     * Write Tunnel Protocol message (packet) to this channel
     * @param msg The message to write
     * @return A future which represents the write operation
     */
    public ChannelFuture write(PayloadMessagePacket msg);

    /**
     * Convenient method to write provided data to the provided recipient application channel, using the current tunnel channel
     * @param to the recipient of the data
     * @param data the data to write
     * @return a future representing the write operation
     */
    public ChannelFuture writeTo(ApplicationChannel to, ByteBuf data);

    /**
     * @return The tunnel representation related to this channel
     */
    public Tunnel tunnel();
}
