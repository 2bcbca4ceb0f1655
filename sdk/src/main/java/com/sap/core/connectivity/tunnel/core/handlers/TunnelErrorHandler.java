/*
 * Logs every exception that reaches this Netty inbound handler, naming the channel; it neither
 * passes the exception on nor closes the channel.
 */
package com.sap.core.connectivity.tunnel.core.handlers;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import org.apache.log4j.Logger;

public class TunnelErrorHandler extends ChannelInboundHandlerAdapter {
	private static final Logger log = Logger.getLogger(TunnelErrorHandler.class);

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable e) throws Exception {		
		// Both branches log at error level, but the full stack trace is written only when debug is
		// enabled; otherwise just the message is logged.
		if(log.isDebugEnabled()){	
			log.error("Unexpected problem during tunnel processing in channel " + ctx.channel(), e);
		} else {
			log.error("Unexpected problem during tunnel processing in channel " + ctx.channel() + "; Reason: " + e.getMessage());
		}
	}

}
