/*
 * Generic TCP processor whose only specialization is the per-connection channel initializer, built
 * from the inherited processing context, the connection id and the host mapping.
 */
package com.sap.core.connectivity.tunnel.core.protocol.generic;

import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.spi.processing.AbstractProtocolProcessor;
import com.sap.core.connectivity.tunnel.api.mapping.HostMapping;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;

public class GenericProtocolProcessor extends AbstractProtocolProcessor {

	public GenericProtocolProcessor(ProcessingContext processingContext) {
		super(processingContext);
	}
	
	/**
	 * A new initializer is returned on each call, so each connection gets its own.
	 */
	protected ChannelInitializer<Channel> getChannelInitializer(int connectionId, HostMapping hostMapping) {
		return new GenericProtocolChannelInitializer(processingContext, connectionId, hostMapping);
	};
}
