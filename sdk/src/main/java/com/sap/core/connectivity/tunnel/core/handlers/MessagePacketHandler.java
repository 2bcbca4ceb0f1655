package com.sap.core.connectivity.tunnel.core.handlers;

import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.spi.logging.LoggingContext;
import com.sap.core.connectivity.spi.processing.flow.DemandReadEvent;
import com.sap.core.connectivity.spi.protocol.MessagePacket;
import com.sap.core.connectivity.spi.protocol.PayloadMessagePacket;
import com.sap.core.connectivity.tunnel.api.management.TunnelConfiguration;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.context.MessagePacketProcessor;
import com.sap.core.connectivity.tunnel.core.handshake.TunnelHandshakeCompletionEvent;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.flow.FlowControlHandler;

import java.text.MessageFormat;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A generic handler for {@link MessagePacket} read from a channel
 *
 * It relies on a set of pre-registered {@link MessagePacketProcessor}-s which
 * are executed sequentially until one of the processors chooses to terminate
 * the processing pipeline.
 */
public class MessagePacketHandler extends SimpleChannelInboundHandler<MessagePacket> {
	
	private final static String FLOW_CONTROL_HANDLER_NAME = "flowControlHandler";
	
	private static final Logger log = Logger.getLogger(MessagePacketHandler.class);

    private final ConnectivityContext connectivityContext;
    /**
     * Read once at construction. It decides whether a FlowControlHandler is inserted in front of
     * this handler.
     */
    private final boolean isMemorySafeMode;

    private final List<MessagePacketProcessor> processors;
    /**
     * Null until the tunnel id is known. It is set by the tunnel-id constructors or on handshake
     * completion; processors running before then receive null.
     */
    private ProcessingContext processingContext;
    
    /**
     * Cleared on each message and set in channelReadComplete, so a DemandReadEvent triggers a read
     * only after the current read batch has finished.
     */
    private boolean isChannelReadComplete;

    /**
     * Dynamic constructor as the tunnel id is not-yet known in the server agent
     * @param connectivityContext a tunnel context bounded to the application life cycle
     */
    public MessagePacketHandler(ConnectivityContext connectivityContext) {
    	TunnelConfiguration tunnelConfiguration = connectivityContext.getServiceRegistry().getService(TunnelConfiguration.class);
    	this.isMemorySafeMode = tunnelConfiguration.getServerMemorySafeMode();
    	
        this.connectivityContext = connectivityContext;
        // use all registered message packet processors when dynamically processing packet before tunnelId is known
        this.processors = connectivityContext.getMessagePacketProcessors();
    }

    /**
     * A constructor of static message packet handler for existing tunnel
     * @param tunnelId id  of the initiated tunnel
     * @param connectivityContext application life-cycle related context
     */
    public MessagePacketHandler(String tunnelId, ConnectivityContext connectivityContext) {
        this(tunnelId, connectivityContext, connectivityContext.getMessagePacketProcessors());
    }

    /**
     * A constructor of static message packet handler for existing tunnel and a static list of packet processors
     * @param tunnelId id  of the initiated tunnel
     * @param connectivityContext application life-cycle related context
     * @param processors list of processors
     */
    public MessagePacketHandler(String tunnelId, ConnectivityContext connectivityContext, List<MessagePacketProcessor> processors) {
        this.connectivityContext = connectivityContext;
    	TunnelConfiguration tunnelConfiguration = connectivityContext.getServiceRegistry().getService(TunnelConfiguration.class);
    	this.isMemorySafeMode = tunnelConfiguration.getServerMemorySafeMode();
    	
        this.processors = processors;
        this.processingContext = connectivityContext.createProcessingContext(tunnelId);
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, MessagePacket msg) throws Exception {
    	// Marks a read in progress so demand events arriving now do not start an extra read.
    	this.isChannelReadComplete = false;
        // Removed in finally so the connection id does not leak into later log lines on the same
        // thread.
        LoggingContext.putConnectionId(msg.getConnectionId());
        logTraceMessageReceived(ctx, msg);
        try {
            invokeProcessors(msg, ctx.channel());
        } catch (Exception e) {
            log.error("Internal error", e);
            // forward all exceptions to the error handler
            ctx.fireExceptionCaught(e);
            return;
        } finally {
            LoggingContext.removeConnectionId();
        }
    }
    
    @Override
    public void handlerAdded(ChannelHandlerContext ctx) throws Exception {
    	if (isMemorySafeMode) {
    		// Inserted directly before this handler so it throttles the messages this handler
    		// receives. handlerRemoved relies on the same fixed name.
    		ctx.pipeline().addBefore(ctx.name(), FLOW_CONTROL_HANDLER_NAME, new FlowControlHandler());
    	}
    }
    
    @Override
    public void handlerRemoved(ChannelHandlerContext ctx) throws Exception {
    	if (isMemorySafeMode) {
    		// Must mirror handlerAdded, using the same flag and name. Removing by a name that is
    		// missing from the pipeline throws.
    		ctx.pipeline().remove(FLOW_CONTROL_HANDLER_NAME);
    	}
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
    	if (evt instanceof TunnelHandshakeCompletionEvent) {
    		TunnelHandshakeCompletionEvent handshakeCompleteEvent = (TunnelHandshakeCompletionEvent) evt;
    		// Replaces any earlier context with one bound to the tunnel id announced by the
    		// handshake.
    		this.processingContext = connectivityContext.createProcessingContext(handshakeCompleteEvent.getTunnelId());
    	} else if (evt instanceof DemandReadEvent) {
    		// Reads only in auto-read mode and after the previous read completed, to avoid
    		// overlapping reads.
    		if (this.isChannelReadComplete && ctx.channel().config().isAutoRead()) {
                if (log.isTraceEnabled()) {
                    log.trace("userEventTriggered -> triggering ctx.read()");
                }
    			ctx.read();
    		}
    	} else {
    		super.userEventTriggered(ctx, evt);
    	}
    }
    
    // if channel read is complete and the channel is in auto read mode (this is important for proper handling of the flow control)
    // trigger further reading
    // please read more about the flow control at: https://netty.io/4.1/api/io/netty/handler/flow/FlowControlHandler.html
    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
    	this.isChannelReadComplete = true;
    	super.channelReadComplete(ctx);
    }

    private void invokeProcessors(MessagePacket message, Channel channel) {
        // Processors run in list order. Only those accepting the packet run, and the first to
        // return false stops the rest.
        for (MessagePacketProcessor p : processors) {
            if (p.acceptsPacket(message)) {
                boolean shouldContinuePipeline = p.processPacket(message, channel, processingContext);
                if (!shouldContinuePipeline) {
                    return;
                }
            }
        }

    }
    
    private void logTraceMessageReceived(ChannelHandlerContext ctx, MessagePacket msg) {
        if (log.isTraceEnabled()) {
            Channel channel = ctx.channel();
            String tunnelIdInfo = "Tunnel id not yet available!";
            if(processingContext != null){
                tunnelIdInfo = MessageFormat.format(" Tunnel id: \"{0}\"", processingContext.getTunnel().getId());
            }

            if (msg instanceof PayloadMessagePacket) {
                PayloadMessagePacket payloadPacket = (PayloadMessagePacket) msg;
                // The payload's writerIndex is logged as the message size.
                log.trace(MessageFormat.format("Received message of type {0} with size {1} over tunnel channel {2}.{3}",
                								payloadPacket.getType(), payloadPacket.getPayload().writerIndex(), channel, tunnelIdInfo));
            } else {
                log.trace(MessageFormat.format("Received message of type {0} over tunnel channel {1}.{2}", msg.getType(), channel, tunnelIdInfo));
            }
        }
    }
    
    
}
