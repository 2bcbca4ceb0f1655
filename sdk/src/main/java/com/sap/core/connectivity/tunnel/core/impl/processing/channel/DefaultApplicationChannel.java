/*
 * Wraps a client-facing Netty channel. Bytes for it are written and flushed directly, and payload
 * packets it produced are sent into the tunnel with a listener that can pause this channel's
 * reading while the tunnel lacks buffer space.
 */
package com.sap.core.connectivity.tunnel.core.impl.processing.channel;

import com.sap.core.connectivity.spi.Tunnel;
import com.sap.core.connectivity.spi.processing.channel.ApplicationChannel;
import com.sap.core.connectivity.spi.processing.channel.TunnelChannel;
import com.sap.core.connectivity.spi.protocol.PayloadMessagePacket;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;

public class DefaultApplicationChannel extends AbstractChannel implements ApplicationChannel {

  public DefaultApplicationChannel(final Channel channel, final ChannelType type,
      final boolean isMemorySafeMode, final long tunnelWriteWarningThresholdMillis) {
    super(channel, type.getType(), isMemorySafeMode, tunnelWriteWarningThresholdMillis);
  }

  @Override
  public ChannelFuture write(final ByteBuf byteBuf) {
    return channel().writeAndFlush(byteBuf);
  }

  @Override
  public ChannelFuture writeTo(final TunnelChannel tunnelChannel,
      final PayloadMessagePacket messagePacket) {
    final Tunnel tunnel = tunnelChannel.tunnel();
    // Captured before the write so the listener logs the size that was sent. In the listener, this
    // channel is the read side and the tunnel is the write side.
    final int payloadPacketSize = messagePacket.getPayload().readableBytes();
    final ChannelFuture writeFuture = tunnelChannel.write(messagePacket);
    writeFuture.addListener(new ChannelWriteFutureListener(this, tunnelChannel, tunnel.getId(),
        messagePacket.getConnectionId(), payloadPacketSize));
    return writeFuture;
  }

}
