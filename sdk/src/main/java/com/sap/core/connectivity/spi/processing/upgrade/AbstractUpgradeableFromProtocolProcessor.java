/*
 * Base for processors whose open connection can be switched to another protocol. upgradeConnection
 * requires an opened connection and reverts that connection's channel through its initializer. It
 * then builds the target processor over the same host mapping and channel and has that processor
 * install its handlers. Finally it resets this processor's channel whether or not the switch
 * worked, and any failure inside the sequence surfaces as an IllegalStateException wrapping the
 * cause.
 */
package com.sap.core.connectivity.spi.processing.upgrade;

import com.sap.core.connectivity.spi.ConnectionProtocol;
import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.spi.processing.AbstractProtocolProcessor;
import com.sap.core.connectivity.spi.upgrade.UpgradeableFromChannelInitializer;
import com.sap.core.connectivity.spi.util.ChannelUtil;
import com.sap.core.connectivity.tunnel.api.mapping.HostMapping;

import io.netty.channel.Channel;

import java.text.MessageFormat;

/**
 * Skeleton implementation of UpgradeableFromProtocolProcessor
 */
public abstract class AbstractUpgradeableFromProtocolProcessor extends AbstractProtocolProcessor
    implements UpgradeableFromProtocolProcessor {

  protected AbstractUpgradeableFromProtocolProcessor(ProcessingContext processingContext) {
    super(processingContext);
  }

  AbstractUpgradeableFromProtocolProcessor(final ProcessingContext processingContext,
      final HostMapping hostMapping, final Channel channel) {
    super(processingContext, hostMapping, channel);
  }

  @Override
  public final UpgradeableToProtocolProcessor upgradeConnection(int connectionId,
      ConnectionProtocol connectionProtocol) {
    // Checked before the try, so this exception is thrown unwrapped and resetChannel does not run.
    if (!isConnectionOpened()) {
      throw new IllegalStateException(MessageFormat.format("Connection with id {0} is not opened",
          ChannelUtil.formatConnectionId(connectionId)));
    }
    try {
      //downgrade channel for this connection to its initial/raw state
      downgradeChannel(connectionId);
      // The target processor is handed the channel this processor holds now, before the finally
      // block resets it.
      UpgradeableToProtocolProcessor upgradableToProtocolProcessor =
              createUpgradeableToProtocolProcessor(connectionProtocol, hostMapping(), channel());
      upgradeChannel(upgradableToProtocolProcessor, connectionId);
      return upgradableToProtocolProcessor;
    } catch (Exception ex) {
      // Covers failures of the downgrade, creation and upgrade steps alike, including the
      // IllegalArgumentException thrown by the static helpers below.
      throw new IllegalStateException(MessageFormat.format(
          "Cannot upgrade connection with id {0} to protocol {1}",
          ChannelUtil.formatConnectionId(connectionId), connectionProtocol), ex);
    } finally {
      // Runs after both success and failure, once the channel has already been passed to the new
      // processor.
      resetChannel();
    }
  }

  /**
   * Downgrade the current connection to "raw" state (not handled upgrading).
   * 
   * @throws IllegalArgumentException
   *           when channel cannot be downgraded
   */
  final void downgradeChannel(int connectionId) {
    // The cast assumes the initializer is the one built by createChannelInitializer, whose
    // narrowed return type implements UpgradeableFromChannelInitializer.
    UpgradeableFromChannelInitializer channelInitializer =
        (UpgradeableFromChannelInitializer) channelInitializer(connectionId);
    downgradeChannel(channelInitializer, channel());
  }

  /**
   * Turns any failure from the initializer into an IllegalArgumentException that names the
   * channel.
   */
  static void downgradeChannel(UpgradeableFromChannelInitializer channelInitializer, Channel channel) {
    try {
      channelInitializer.downgradeChannel(channel);
    } catch (Exception ex) {
      throw new IllegalArgumentException("Cannot downgrade channel " + channel, ex);
    }
  }
  
  static void upgradeChannel(final UpgradeableToProtocolProcessor upgradableToProtocolProcessor,
      final int connectionId) {
    // The two accepted target bases share no common supertype with upgradeChannel(int), so each
    // needs its own cast.
    if (upgradableToProtocolProcessor instanceof AbstractUpgradeableToProtocolProcessor) {
      /**
       * the upgradable protocol processor itself is capable to upgrade the channel of the
       * provided connection
       */
      final AbstractUpgradeableToProtocolProcessor abstractUpgradableToProtocolProcessor =
          (AbstractUpgradeableToProtocolProcessor) upgradableToProtocolProcessor;
      abstractUpgradableToProtocolProcessor.upgradeChannel(connectionId);
    } else if (upgradableToProtocolProcessor instanceof AbstractUpgradeableProtocolProcessor) {
      /**
       * the upgradable protocol processor itself is capable to upgrade the channel of the
       * provided connection
       */
      final AbstractUpgradeableProtocolProcessor abstractUpgradableToProtocolProcessor =
          (AbstractUpgradeableProtocolProcessor) upgradableToProtocolProcessor;
      abstractUpgradableToProtocolProcessor.upgradeChannel(connectionId);
    } else {
      // Other implementations cannot have their handlers installed from here and are rejected.
      throw new IllegalArgumentException("Unsupported UpgradeableToProtocolProcessor type "
          + upgradableToProtocolProcessor.getClass());
    }

  }

  @Override
  protected abstract AbstractUpgradeableFromProtocolChannelInitializer createChannelInitializer(
      int connectionId, HostMapping hostMapping);

  /**
   * The returned processor must extend one of the two abstract bases that upgradeChannel accepts.
   */
  protected abstract UpgradeableToProtocolProcessor createUpgradeableToProtocolProcessor(
      final ConnectionProtocol connectionProtocol, final HostMapping hostMapping,
      final Channel channel);

}
