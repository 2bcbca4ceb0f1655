/*
 * Forwards bytes read from a proxy client connection into the tunnel as payload packets tagged
 * with the client channel's connection id, and asks the tunnel to close that connection when the
 * client channel goes inactive. In memory-safe mode it inserts Netty's FlowControlHandler ahead of
 * itself, and when the tunnel channel is not writable it turns off auto-read on the client until
 * that tunnel write completes, then fires a DemandReadEvent. userEventTriggered turns that event
 * into an explicit read only if the isChannelReadComplete flag, cleared by channelRead0 and set by
 * channelReadComplete, shows the last read loop has ended. Every tunnel write is timed and logged
 * when it is slow or fails.
 */
package com.sap.core.connectivity.tunnel.core.impl.proxy;

import com.sap.core.connectivity.spi.NoChannelsAvailableException;
import com.sap.core.connectivity.spi.processing.flow.DemandReadEvent;
import com.sap.core.connectivity.spi.protocol.MessagePacket;
import com.sap.core.connectivity.spi.protocol.PayloadMessagePacket;
import com.sap.core.connectivity.spi.util.ChannelUtil;
import com.sap.core.connectivity.tunnel.api.management.TunnelConfiguration;
import com.sap.core.connectivity.tunnel.core.Tunnel;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.context.InboundConnectionRegistry;
import com.sap.core.connectivity.tunnel.core.util.ConnectionId;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelConfig;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.flow.FlowControlHandler;

import java.text.MessageFormat;

import org.apache.log4j.Logger;

public class ProxyInboundRequestProcessorHandler extends SimpleChannelInboundHandler<ByteBuf> {
    private static final String FLOW_CONTROL_HANDLER_NAME = "flowControlHandler";


    private final Logger log = Logger.getLogger(ProxyInboundRequestProcessorHandler.class);

    protected final ConnectivityContext connectivityContext;
    protected final InboundConnectionRegistry inboundConnectionRegistry;
    /**
     * Read once from TunnelConfiguration; it controls both the flow control handler and the
     * pausing of client reads.
     */
    private final boolean isMemorySafeMode;
    /**
     * Successful tunnel writes that take longer than this many milliseconds log a warning.
     */
    private final long tunnelWriteWarningThresholdMillis;


    private boolean isChannelReadComplete;

    public ProxyInboundRequestProcessorHandler(ConnectivityContext connectivityContext) {
        this.connectivityContext = connectivityContext;
        this.inboundConnectionRegistry = connectivityContext.getInboundConnectionRegistry();
        TunnelConfiguration tunnelConfiguration = connectivityContext.getServiceRegistry().getService(TunnelConfiguration.class);

        isMemorySafeMode = tunnelConfiguration.getServerMemorySafeMode();
        tunnelWriteWarningThresholdMillis = tunnelConfiguration.getServerTunnelWriteWarningThresholdMillis();
    }

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) throws Exception {
        if (isMemorySafeMode) {
            // Placed directly before this handler and added and removed under the same name; when
            // auto-read is off, FlowControlHandler passes on queued messages one per read() call.
            ctx.pipeline().addBefore(ctx.name(), FLOW_CONTROL_HANDLER_NAME, new FlowControlHandler());
        }
    }

    @Override
    public void handlerRemoved(ChannelHandlerContext ctx) throws Exception {
        if (isMemorySafeMode) {
            ctx.pipeline().remove(FLOW_CONTROL_HANDLER_NAME);
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        Channel inboundChannel = ctx.channel();
        Integer connectionId = ConnectionId.get(ctx.channel());
        Tunnel tunnel = null;

        // The close packet goes out only if the registry still maps the id to a tunnel;
        // NoChannelsAvailableException is swallowed because the finally block still does the
        // cleanup.
        try {
            tunnel = inboundConnectionRegistry.getTunnel(connectionId);
            if (tunnel != null) {
                MessagePacket closeConnectionPacket = connectivityContext.getMessagePacketFactory().createCloseConnectionPacket(connectionId);

                tunnel.writeToSubscribedChannel(connectionId, closeConnectionPacket);
            }
        } catch (NoChannelsAvailableException e1) {
          //No channels available
        } finally {
            // Runs even when the close write throws, so the client channel always leaves the
            // registry; unsubscribing needs a tunnel, so it only happens when one was found.
            inboundConnectionRegistry.unregisterInboundConnection(inboundChannel);
            if (tunnel != null) {
                tunnel.unsubscribe(connectionId);
                if (log.isDebugEnabled()) {
                    log.debug(MessageFormat.format("Unregistered inbound channel: {0}", inboundChannel));
                }
            }

        }
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, ByteBuf msg) throws Exception {
        // Cleared on every read so that a DemandReadEvent arriving in the middle of a read loop
        // does not request an extra read.
        isChannelReadComplete = false;

        Channel clientChannel = ctx.channel();

        int connectionId = ConnectionId.get(clientChannel);
        Tunnel tunnel = inboundConnectionRegistry.getTunnel(connectionId);

        // A client channel with no registered tunnel cannot be forwarded; the exception goes down
        // the pipeline instead of the bytes being dropped silently.
        if (tunnel == null) {
            throw new IllegalStateException("Unable to get tunnel for inbound connection with id " + ChannelUtil.formatConnectionId(connectionId));
        }

        if (log.isTraceEnabled()) {
            log.trace(MessageFormat.format("Receive payload with size {0} from client channel {1}. Will send it via tunnel channel {2}. Tunnel id: {3}", msg.writerIndex(), clientChannel, tunnel.getSubscribedChannel(connectionId), tunnel.getId()));
        }

        final PayloadMessagePacket payloadPacket = connectivityContext.getMessagePacketFactory().createPayloadPacket(connectionId, msg);

        ChannelConfig clientChannelConfig = clientChannel.config();
        ChannelFuture tunnelWriteFuture = tunnel.writeToSubscribedChannel(connectionId, payloadPacket);
        // The future's channel is the tunnel channel that the packet was written to, used in the
        // log messages.
        final Channel tunnelChannel = tunnelWriteFuture.channel();

        tunnelWriteFuture.addListener(new ChannelFutureListener() {

            // Captured when the listener is built, right after the write is issued, so the elapsed
            // time covers the write and its queueing.
            private final long startTimeMillis = System.currentTimeMillis();

            // Pauses only in memory-safe mode, when the tunnel channel is above its high watermark
            // and the client still auto-reads; checking auto-read means only the write that first
            // paused the client owns the pause, and later writes leave it alone.
            private final boolean stopReadingFromClient = isMemorySafeMode && !tunnelWriteFuture.channel().isWritable() && clientChannelConfig.isAutoRead();

            {
                // The instance initializer runs before addListener, so auto-read is turned off
                // before operationComplete can turn it back on, even if the write has already
                // finished.
                if (stopReadingFromClient) {
                    clientChannelConfig.setAutoRead(false);
                    if (log.isTraceEnabled()) {
                        log.trace(MessageFormat.format("Set autoread=FALSE on Client channel: {0}; Tunnel channel: {1} {2}", clientChannel, tunnelChannel, ChannelUtil.getChannelStateDetails(tunnelChannel)));
                    }
                }
            }

            @Override
            public void operationComplete(ChannelFuture future) {
                if (log.isTraceEnabled()) {
                    log.trace(MessageFormat.format("Tunnel channel write future completed. Tunnel channel: {0} {1}", tunnelChannel, ChannelUtil.getChannelStateDetails(tunnelChannel)));
                }

                // Auto-read comes back whether the write succeeded or not, so a failed write never
                // leaves the client paused for good.
                if (stopReadingFromClient) {
                    DemandReadEvent demandReadEvent = DemandReadEvent.INSTANCE;
                    clientChannelConfig.setAutoRead(true);
                    if (log.isTraceEnabled()) {
                        log.trace(MessageFormat.format("Set autoread=TRUE on Client channel: {0}; Tunnel channel: {1}; Trigger event {2}", clientChannel, tunnelChannel, demandReadEvent.getClass().getSimpleName()));
                    }
                    // Fired from the head of the client pipeline, so it reaches userEventTriggered
                    // here.
                    clientChannel.pipeline().fireUserEventTriggered(demandReadEvent);
                }

                final int payloadPacketSize = payloadPacket.getPayload().writerIndex();

                if (future.isSuccess()) {
                    if (log.isTraceEnabled()) {
                        log.trace(MessageFormat.format("Sent message of type {0} with payload size {1} to tunnel channel {2}", payloadPacket.getType(), payloadPacketSize, tunnelChannel));
                    }

                    long tunnelWriteTimeMillis = System.currentTimeMillis() - startTimeMillis;

                    // With a threshold of 1000, a write finishing after 1500 ms logs a warning,
                    // but one finishing after exactly 1000 ms does not.
                    if (tunnelWriteTimeMillis > tunnelWriteWarningThresholdMillis) {
                        log.warn(MessageFormat.format("Threshold of {0} passed. Message of type {1} with payload size {2} sent for {3} milliseconds over tunnel channel {4}. Tunnel id: \"{5}\"", tunnelWriteWarningThresholdMillis, payloadPacket.getType(), payloadPacket.getPayload().writerIndex(), tunnelWriteTimeMillis, tunnelChannel, tunnel.getId()));
                    }
                } else {
                    // A failed or cancelled future can have no cause, so the log then shows "not
                    // available".
                    final Object cause = (future.cause() != null) ? future.cause() : "not available";
                    String failureReason = "FAILED";
                    if (future.isCancelled()) {
                        failureReason = "CANCELED";
                    }
                    log.error(MessageFormat.format("Write operation {0} for message of type {1} with payload size {2} for tunnel channel {3}. Cause: {4}. Tunnel id: \"{5}\"", failureReason, payloadPacket.getType(), payloadPacketSize, tunnelChannel, cause, tunnel.getId()));
                }
            }
        });

    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof DemandReadEvent) {
            // A read is requested only after the last read loop has ended and auto-read is back
            // on; an event arriving while channelRead0 is still handling a batch is ignored, since
            // that loop keeps reading anyway.
            if (isChannelReadComplete && ctx.channel().config().isAutoRead()) {
                if (log.isTraceEnabled()) {
                    log.trace("userEventTriggered -> triggering ctx.read()");
                }
                ctx.read();
            }
        } else {
            // Events other than DemandReadEvent pass unchanged to the next handler.
            super.userEventTriggered(ctx, evt);
        }
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        // Marks the end of the read loop so a later DemandReadEvent can request a read.
        isChannelReadComplete = true;
        super.channelReadComplete(ctx);
    }

}
