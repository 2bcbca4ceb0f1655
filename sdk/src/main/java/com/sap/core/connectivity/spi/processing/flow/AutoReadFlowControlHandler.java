package com.sap.core.connectivity.spi.processing.flow;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.flow.FlowControlHandler;

/**
 * Handler that enhances {@link FlowControlHandler} with the channel's auto-read setting:
 * when auto-read is enabled, every read request triggers a further read.
 *
 */
public class AutoReadFlowControlHandler extends FlowControlHandler
{

    /**
     * Name used when associating this handler to the channel pipeline
     */
    public static final String FLOW_CONTROL_HANDLER_NAME = "flowControlHandler";

    /**
     * With auto-read on, request one more read after the parent handles this one, so reading
     * continues without an explicit read call.
     */
    @Override
    public void read(ChannelHandlerContext ctx) throws Exception
    {
        super.read(ctx);
        if (ctx.channel().config().isAutoRead())
        {
            ctx.read();
        }
    }
}
