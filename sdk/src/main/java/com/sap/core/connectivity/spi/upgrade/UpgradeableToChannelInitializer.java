package com.sap.core.connectivity.spi.upgrade;

import io.netty.channel.Channel;

/**
 * Initializer for channels which can be upgraded to a composite protocol.
 *
 * @see com.sap.core.connectivity.spi.upgrade.UpgradeableInboundChannelInitializer
 * @see com.sap.core.connectivity.spi.upgrade.UpgradeableOutboundChannelInitializer
 */
public interface UpgradeableToChannelInitializer {

    /**
     * Initializes the channel.
     *
     * @param channel the channel instance
     * @throws Exception initialization error
     */
    void initChannel(final Channel channel) throws Exception;

    /**
     * Upgrades the channel to a composite protocol.
     *
     * @param channel the channel instance
     * @throws Exception upgrade error
     */
    void upgradeChannel(final Channel channel) throws Exception;
}
