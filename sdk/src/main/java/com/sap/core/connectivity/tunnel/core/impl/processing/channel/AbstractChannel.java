/*
 * Wraps a Netty channel with a type label plus two settings, memory-safe mode and a slow-write
 * warning threshold, for the application-side and tunnel-side wrappers. The inner listener is
 * attached to the future of a write that moves a payload from one channel to the other. When it is
 * created, it may pause reading on the source channel if the destination cannot take the payload
 * without becoming unwritable. When the write completes, it resumes reading, logs the outcome and
 * warns about writes slower than the threshold.
 */
package com.sap.core.connectivity.tunnel.core.impl.processing.channel;

import com.sap.core.connectivity.spi.logging.ConnectionIdLoggerWrapper;
import com.sap.core.connectivity.spi.processing.channel.ChannelWrapper;
import com.sap.core.connectivity.spi.util.ChannelUtil;

import io.netty.channel.Channel;
import io.netty.channel.ChannelConfig;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

import java.text.MessageFormat;

public abstract class AbstractChannel implements ChannelWrapper {

  /**
   * When false, the listener never touches autoread on the source channel, so reading is never
   * paused for backpressure.
   */
  protected final boolean isMemorySafeMode;
  /**
   * Milliseconds a successful write may take before a warning is logged. The comparison is strict
   * greater-than, so a write taking exactly this long logs nothing.
   */
  protected final long writeWarningThresholdMillis;
  private final Channel channel;
  private final String type;

  protected AbstractChannel(final Channel channel, final String type,
      final boolean isMemorySafeMode, final long writeWarningThresholdMillis) {
    this.channel = channel;
    this.type = type;
    this.isMemorySafeMode = isMemorySafeMode;
    this.writeWarningThresholdMillis = writeWarningThresholdMillis;
  }

  @Override
  public Channel channel() {
    return this.channel;
  }

  @Override
  public String type() {
    return this.type;
  }

  protected final class ChannelWriteFutureListener implements ChannelFutureListener {
    private final ChannelWrapper readChannel;
    private final ChannelWrapper writeChannel;
    private final String tunnelId;
    private final int connectionId;
    private final int payloadPacketSize;
    private final ChannelConfig readChannelConfig;
    private final long startTimeMillis;

    private final boolean stopReadingFromChannel;

    /**
     * Created right after the write is issued. The clock starts here, and the writability check
     * sees the destination buffer as it is at that moment. readChannel is the side the payload
     * came from and writeChannel the side it goes to.
     */
    protected ChannelWriteFutureListener(final ChannelWrapper readChannel,
        final ChannelWrapper writeChannel, final String tunnelId, final int connectionId,
        final int payloadPacketSize) {
      this.readChannel = readChannel;
      this.writeChannel = writeChannel;
      this.tunnelId = tunnelId;
      this.connectionId = connectionId;
      this.payloadPacketSize = payloadPacketSize;
      readChannelConfig = readChannel.channel().config();
      startTimeMillis = System.currentTimeMillis();

      // Pauses only if autoread is on at this moment, so a listener that finds reading already
      // paused never switches it back on itself. Example: a payload of 8192 bytes with
      // bytesBeforeUnwritable at 4096 gives 4096 < 8192, so reading stops; with 16384 left, it
      // stays on.
      stopReadingFromChannel =
          isMemorySafeMode
              && (writeChannel.channel().bytesBeforeUnwritable() < payloadPacketSize)
              && readChannelConfig.isAutoRead();
      if (stopReadingFromChannel) {
        readChannelConfig.setAutoRead(false);
        if (LOGGER.isTraceEnabled()) {
          LOGGER.trace(connectionId, MessageFormat.format(
              "Set autoread=FALSE on {0}; {1} {2}. Tunnel id: {3}", readChannel.channel(),
              writeChannel.channel(), ChannelUtil.getChannelStateDetails(writeChannel.channel()),
              tunnelId));
        }
      }
    }

    @Override
    public void operationComplete(final ChannelFuture future) {
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace(connectionId, MessageFormat.format(
            "{0} channel write future completed. {1}. Tunnel id: {2}", writeChannel.type(),
            ChannelUtil.getChannelStateDetails(writeChannel.channel()), tunnelId));
      }
      // Reading resumes whether the write succeeded, failed or was cancelled, so a failed write
      // cannot leave the source channel paused.
      if (stopReadingFromChannel) {
        readChannelConfig.setAutoRead(true);
        if (LOGGER.isTraceEnabled()) {
          LOGGER.trace(connectionId, MessageFormat.format(
              "Set autoread=TRUE on {0}; {1}. Tunnel id: {2}", readChannel.channel(),
              writeChannel.channel(), tunnelId));
        }
      }
      if (future.isSuccess()) {
        if (LOGGER.isTraceEnabled()) {
          LOGGER.trace(connectionId, MessageFormat.format(
              "Sent packet with size {0} to {1}. Tunnel id: {2}", payloadPacketSize,
              writeChannel.channel(), tunnelId));
        }
        // Measured from listener construction to completion, so it covers queueing and flushing.
        // For example, a start at 1000 and completion at 1650 gives 650, which warns if the
        // threshold is 500.
        final long writeTimeMillis = System.currentTimeMillis() - startTimeMillis;
        if (writeTimeMillis > writeWarningThresholdMillis) {
          LOGGER
              .warn(
                  connectionId,
                  MessageFormat
                      .format(
                          "Threshold of {0} passed. Packet with size {1} sent for {2} milliseconds to {3}. Tunnel id: {4}",
                          writeWarningThresholdMillis, Integer.valueOf(payloadPacketSize),
                          writeTimeMillis, writeChannel.channel(), tunnelId));
        }
      } else {
        // A null cause is replaced by placeholder text so the message still formats.
        final String failureReason = future.isCancelled() ? "CANCELED" : "FAILED";
        final Throwable futureCause = future.cause();
        final Object cause = futureCause != null ? futureCause : "not available";
        LOGGER.error(connectionId, MessageFormat.format(
            "Write operation {0} for payload message packet with size {1} for {2}. "
                + "Cause: {3}. Tunnel id: {4}", failureReason, payloadPacketSize,
            writeChannel.channel(), cause, tunnelId));
      }
    }

  }

  /**
   * A single static logger shared by every listener instance; the connection id is passed on each
   * call.
   */
  private static final ConnectionIdLoggerWrapper LOGGER = new ConnectionIdLoggerWrapper(
      ChannelWriteFutureListener.class);

}
