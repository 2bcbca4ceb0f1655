/*
 * Represents one connection's path through a tunnel. The Netty channel is looked up from the
 * tunnel by connection id once, at construction, and packets are written through the tunnel
 * itself. Bytes coming from the tunnel are passed to an application channel with the same
 * backpressure listener, which this time pauses tunnel-side reading.
 */
package com.sap.core.connectivity.tunnel.core.impl.processing.channel;

import com.sap.core.connectivity.spi.NoChannelsAvailableException;
import com.sap.core.connectivity.spi.Tunnel;
import com.sap.core.connectivity.spi.processing.channel.ApplicationChannel;
import com.sap.core.connectivity.spi.processing.channel.TunnelChannel;
import com.sap.core.connectivity.spi.protocol.PayloadMessagePacket;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;

public class DefaultTunnelChannel extends AbstractChannel implements TunnelChannel {

  private final int connectionId;
  private final Tunnel tunnel;

  public DefaultTunnelChannel(final int connectionId, final Tunnel tunnel,
      final boolean isMemorySafeMode, final long tunnelWriteWarningThresholdMillis) {
    super(getChannel(connectionId, tunnel), "Tunnel", isMemorySafeMode,
        tunnelWriteWarningThresholdMillis);
    this.connectionId = connectionId;
    this.tunnel = tunnel;
  }

  @Override
  public ChannelFuture write(final PayloadMessagePacket messagePacket) {
    try {
      return tunnel.write(messagePacket);
    } catch (final NoChannelsAvailableException e) {
      // A missing tunnel channel becomes a failed future on the stored channel rather than an
      // exception. Callers and the write listener then handle it like any failed write, logging it
      // as FAILED with this exception as the cause.
      return channel().newFailedFuture(e);
    }
  }

  @Override
  public ChannelFuture writeTo(final ApplicationChannel applicationChannel, final ByteBuf byteBuf) {
    // Captured before the write, since Netty may release the buffer once it has been written.
    final int payloadPacketSize = byteBuf.readableBytes();
    final ChannelFuture writeFuture = applicationChannel.write(byteBuf);
    writeFuture.addListener(new ChannelWriteFutureListener(this, applicationChannel, tunnel.getId(),
        connectionId, payloadPacketSize));
    return writeFuture;
  }

  @Override
  public Tunnel tunnel() {
    return tunnel;
  }

  /**
   * Runs before the fields are set, so it is static and takes its inputs as arguments. If no
   * channel is available, construction fails with an IllegalStateException wrapping the cause.
   */
  private static Channel getChannel(final int connectionId, final Tunnel tunnel) {
    try {
      return tunnel.getChannel(connectionId);
    } catch (final NoChannelsAvailableException e) {
      throw new IllegalStateException(e);
    }
  }

}
