/*
 * Passes the processing context, tunnel connection id and host mapping straight to the superclass,
 * and its addHandlers adds no handlers of its own, so connections of this protocol get no
 * protocol-specific processing in their pipeline.
 */
package com.sap.core.connectivity.tunnel.core.protocol.generic;

import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.spi.processing.AbstractProtocolProcessingChannelInitializer;
import com.sap.core.connectivity.tunnel.api.mapping.HostMapping;

import io.netty.channel.ChannelPipeline;

class GenericProtocolChannelInitializer extends AbstractProtocolProcessingChannelInitializer {

    public GenericProtocolChannelInitializer(ProcessingContext processingContext, int tunnelConnectionId,
            HostMapping hostMapping) {
        super(processingContext, tunnelConnectionId, hostMapping);
    }

    @Override
    protected void addHandlers(ChannelPipeline pipeline) throws Exception {
        // no protocol specific handlers are added
    }

}
