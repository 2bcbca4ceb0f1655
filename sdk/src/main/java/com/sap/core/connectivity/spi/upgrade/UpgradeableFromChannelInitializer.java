package com.sap.core.connectivity.spi.upgrade;

import io.netty.channel.Channel;

/**
 * Initializer for channels which can be downgraded from a composite protocol
 * to a particular upgrade protocol.
 *
 * @see com.sap.core.connectivity.spi.upgrade.UpgradeableFromOutboundChannelInitializer
 * @see com.sap.core.connectivity.spi.upgrade.UpgradeableFromInboundChannelInitializer
 */
public interface UpgradeableFromChannelInitializer {

    /**
     * Initializes the channel.
     *
     * @param channel the channel instance
     * @throws Exception initialization error
     */
    void initChannel(final Channel channel) throws Exception;

    /**
     * Downgrades the channel from composite to a particular upgrade protocol.
     *
     * @param channel the channel instance
     * @throws Exception downgrade error
     */
    void downgradeChannel(final Channel channel) throws Exception;
}
