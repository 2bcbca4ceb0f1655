/*
 * Forwards each buffer read from a backend channel to the tunnel as a payload packet tagged with
 * the connection id, then watches the write's outcome in a listener. That listener logs failures
 * and slow writes against a configured threshold. In memory-safe mode it also applies
 * backpressure: a FlowControlHandler is inserted before this handler, backend autoread is switched
 * off while the tunnel channel is not writable, and autoread comes back on when the write
 * completes. A DemandReadEvent is then fired so this handler can request the next read once the
 * previous read batch has finished.
 */
package com.sap.core.connectivity.spi.processing;

import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.spi.Tunnel;
import com.sap.core.connectivity.spi.processing.flow.DemandReadEvent;
import com.sap.core.connectivity.spi.protocol.PayloadMessagePacket;
import com.sap.core.connectivity.spi.util.ChannelUtil;
import com.sap.core.connectivity.tunnel.api.management.TunnelConfiguration;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.flow.FlowControlHandler;

import java.text.MessageFormat;

import org.apache.log4j.Logger;

/**
 * On each message received from target host write it to the tunnel.
 */
public class OutboundConnectionReader extends SimpleChannelInboundHandler<ByteBuf> {

    /**
     * The same name is used to add and to remove the FlowControlHandler, which keeps handlerAdded
     * and handlerRemoved paired.
     */
    private static final String FLOW_CONTROL_HANDLER_NAME = "flowControlHandler";

    private static Logger log = Logger.getLogger(OutboundConnectionReader.class);
    
    private final ProcessingContext processingContext;
    
    private final int connectionId;
    
    /**
     * Read once in the constructor, so handlerRemoved removes the flow-control handler exactly
     * when handlerAdded inserted it.
     */
    private final boolean isMemorySafeMode;
    
    /**
     * Specifies the threshold in milliseconds, over which a warning will be 
     * printed in the logs in case a tunnel write operation took 
     * longer than the time specified in this value.
     */
    private final long tunnelWriteWarningThresholdMillis;  
    
    /**
     * Set by channelReadComplete and cleared at each channelRead0; userEventTriggered only
     * requests a read while it is true.
     */
    private boolean isChannelReadComplete = false;
    
    public OutboundConnectionReader(final ProcessingContext processingContext,
            final int connectionId) {
        this.processingContext = processingContext;
        this.connectionId = connectionId;
        final TunnelConfiguration tunnelConfiguration = processingContext.getServiceRegistry().getService(
                TunnelConfiguration.class);
        this.isMemorySafeMode = tunnelConfiguration.getClientMemorySafeMode();
        this.tunnelWriteWarningThresholdMillis = tunnelConfiguration.getClientTunnelWriteWarningThresholdMillis();
    }

    
    @Override
    public void handlerAdded(final ChannelHandlerContext ctx) throws Exception {
        if (this.isMemorySafeMode) {
            // Inserted directly in front of this handler, so backend messages pass through it
            // before reaching channelRead0.
            ctx.pipeline().addBefore(ctx.name(), FLOW_CONTROL_HANDLER_NAME, new FlowControlHandler());
        }
    }
    
    @Override
    public void handlerRemoved(final ChannelHandlerContext ctx) throws Exception {
        if (this.isMemorySafeMode) {
            ctx.pipeline().remove(FLOW_CONTROL_HANDLER_NAME);
        }
    }

    @Override
    protected void channelRead0(final ChannelHandlerContext ctx, final ByteBuf buffer) throws Exception {
        
        isChannelReadComplete = false;
        
        // Each buffer becomes one payload packet; the write is not awaited here, and its result is
        // handled by the listener below.
        final PayloadMessagePacket payloadPacket = this.processingContext.getMessagePacketFactory().createPayloadPacket(this.connectionId, buffer);
        final Tunnel tunnel = this.processingContext.getTunnel();
        final Channel backendChannel = ctx.channel();
        final ChannelFuture tunnelWriteFuture = tunnel.write(payloadPacket);
        final Channel tunnelChannel = tunnelWriteFuture.channel();

        tunnelWriteFuture.addListener(new ChannelFutureListener() {

            // Taken when the listener is created, just after tunnel.write returns, so the measured
            // write time starts from that point.
            private long startTimeMillis = System.currentTimeMillis();
            
            /**
             * true, if in MemorySafe mode and write buffer of tunnel channel is full *and*
             * the back end channel autoread is enabled; false otherwise
             */
            private boolean stopReadingFromBackend = isMemorySafeMode
                    && !tunnelWriteFuture.channel().isWritable() && backendChannel.config().isAutoRead();

            
            {
                // Autoread is turned off only if it is currently on, so writes made while reading
                // is already paused do not add further listeners that would resume it.
                if (this.stopReadingFromBackend) {
                    backendChannel.config().setAutoRead(false);
                    
                    if (log.isTraceEnabled()) {
                        log.trace(MessageFormat.format("Set autoread=FALSE on Backend channel: {0}; " +
                                "Tunnel channel: {1} {2}", backendChannel, tunnelChannel, 
                                ChannelUtil.getChannelStateDetails(tunnelChannel)));
                    }
                }
            }
            
            
            @Override
            public void operationComplete(ChannelFuture future) {
                if (this.stopReadingFromBackend) {
                    final DemandReadEvent demandReadEvent = DemandReadEvent.INSTANCE;

                    // After re-enabling autoread, a DemandReadEvent is fired through the backend
                    // pipeline so that userEventTriggered can call read() if the last read batch
                    // had completed.
                    backendChannel.config().setAutoRead(true);
                    
                    if (log.isTraceEnabled()) {
                        log.trace(MessageFormat.format("Set autoread=TRUE on Backend channel: {0}; " +
                                "Tunnel channel: {1}; Trigger event {2}", backendChannel, tunnelChannel, 
                                demandReadEvent.getClass().getSimpleName()));
                    }
                    
                    backendChannel.pipeline().fireUserEventTriggered(demandReadEvent);
                }

                // The payload's writerIndex serves as the packet size in bytes.
                final int payloadPacketSize = payloadPacket.getPayload().writerIndex();
                if (future.isSuccess()) {
                    // write ok
                    if (log.isTraceEnabled()) {
                        log.trace(MessageFormat.format("Sent message of type {0} with payload size {1} to tunnel channel {2}", 
                                payloadPacket.getType(), payloadPacketSize, tunnelChannel));
                    }
                    
                    final long tunnelWriteTimeMillis = System.currentTimeMillis() - this.startTimeMillis;
                    
                    // The comparison is strict: with a threshold of 1000 ms, a write taking 1200
                    // ms logs a warning and one taking exactly 1000 ms does not.
                    if (tunnelWriteTimeMillis > tunnelWriteWarningThresholdMillis) {
                        log.warn(MessageFormat.format("Threshold of {0} passed. Message of type {1} with payload size {2} sent for {3} milliseconds over tunnel channel {4}. Tunnel id \"{5}\"", 
                                tunnelWriteWarningThresholdMillis, payloadPacket.getType(), payloadPacket.getPayload().writerIndex(), 
                                tunnelWriteTimeMillis, tunnelChannel, tunnel.getId()));
                    }
                } else {
                    // write failed
                    Object cause = (future.cause() != null) ? future.cause() : "not available";
                    // A cancelled future is reported as CANCELED and any other failure as FAILED,
                    // with "not available" when no cause is set; the failure is only logged.
                    String failureReason = "FAILED";
                    if (future.isCancelled()) {
                        failureReason = "CANCELED";
                    }
                    
                    log.error(MessageFormat.format("Write operation {0} for message of type {1} with payload size {2} for tunnel channel {3}. Cause: {4}. Tunnel id \"{5}\"",
                            failureReason, payloadPacket.getType(), payloadPacketSize, tunnelChannel, cause, tunnel.getId()));
                }
            }
        });
    }
    
    
    @Override
    public void userEventTriggered(final ChannelHandlerContext ctx, final Object evt) throws Exception {
        
        if (evt instanceof DemandReadEvent) {
            // A read is requested only when the previous batch has completed and autoread is on;
            // while reading is paused or a batch is still in progress, the event does nothing.
            if (isChannelReadComplete && ctx.channel().config().isAutoRead()) {
                if (log.isTraceEnabled()) {
                    log.trace("userEventTriggered -> triggering ctx.read()");
                }
                ctx.read();
            }
        } else {
            // Any other event goes on to the next handler.
            super.userEventTriggered(ctx, evt);
        }
    }
    
    
    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        // Marks the read batch as finished, so a later DemandReadEvent may trigger ctx.read().
        isChannelReadComplete = true;
        super.channelReadComplete(ctx);
    }
}
