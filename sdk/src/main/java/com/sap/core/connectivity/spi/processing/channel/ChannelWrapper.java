package com.sap.core.connectivity.spi.processing.channel;

import io.netty.channel.Channel;

/**
 * The channel wrapper contract
 */
public interface ChannelWrapper
{
    /**
     * @return The type of this channel
     */
    public String type();
    
    /**
     * @return The Netty channel abstraction related to this wrapper
     */
    public Channel channel();
}
