/*
 * Processor that can only be the target of an upgrade. upgradeChannel(int) looks up the
 * connection's initializer and asks it to install this protocol's handlers on the current channel,
 * turning any failure into an IllegalArgumentException. AbstractUpgradeableFromProtocolProcessor
 * calls it, and AbstractUpgradeableProtocolProcessor reuses the static helper.
 */
package com.sap.core.connectivity.spi.processing.upgrade;

import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.spi.processing.AbstractProtocolProcessor;
import com.sap.core.connectivity.spi.upgrade.UpgradeableToChannelInitializer;
import com.sap.core.connectivity.tunnel.api.mapping.HostMapping;

import io.netty.channel.Channel;

/**
 * Skeleton implementation of UpgradeableToProtocolProcessor
 */
public abstract class AbstractUpgradeableToProtocolProcessor extends AbstractProtocolProcessor
    implements UpgradeableToProtocolProcessor {

  protected AbstractUpgradeableToProtocolProcessor(ProcessingContext processingContext) {
    super(processingContext);
  }

  protected AbstractUpgradeableToProtocolProcessor(ProcessingContext processingContext,
      HostMapping hostMapping, Channel channel) {
    super(processingContext, hostMapping, channel);
  }

  final void upgradeChannel(int connectionId) {
    // The cast holds when the lookup returns the object built by createChannelInitializer, whose
    // return type is narrowed below.
    final UpgradeableToChannelInitializer channelInitializer =
        (UpgradeableToChannelInitializer) channelInitializer(connectionId);
    upgradeChannel(channelInitializer, channel());
  }

  /**
   * Upgrades the given channel through the given channel initializer.
   * 
   * @throws IllegalArgumentException
   *           when channel cannot be upgraded
   */
  static void upgradeChannel(final UpgradeableToChannelInitializer upgradableChannelInitializer,
      final Channel channel) {
    try {
      upgradableChannelInitializer.upgradeChannel(channel);
    } catch (Exception ex) {
      throw new IllegalArgumentException("Cannot upgrade channel " + channel, ex);
    }
  }

  /**
   * The narrowed return type ensures the initializer supports upgradeChannel.
   */
  @Override
  protected abstract AbstractUpgradeableToProtocolChannelInitializer createChannelInitializer(
      int connectionId, HostMapping hostMapping);

}
