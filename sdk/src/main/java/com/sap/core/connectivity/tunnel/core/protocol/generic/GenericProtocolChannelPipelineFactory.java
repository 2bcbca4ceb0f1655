/*
 * Builds the channel pipeline for generic-protocol connections. It passes the processing context,
 * connection id and host mapping to the base factory and adds nothing of its own, so the pipeline
 * holds only what the base setup puts there.
 */
package com.sap.core.connectivity.tunnel.core.protocol.generic;

import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.spi.processing.DefaultChannelPipelineFactory;
import com.sap.core.connectivity.tunnel.api.mapping.HostMapping;

import org.jboss.netty.channel.DefaultChannelPipeline;

/**
 * Pipeline factory for the generic protocol.
 */
class GenericProtocolChannelPipelineFactory extends DefaultChannelPipelineFactory {

    public GenericProtocolChannelPipelineFactory(final ProcessingContext processingContext, int connectionId,
            HostMapping hostMapping) {
        super(processingContext, connectionId, hostMapping);
    }

    @Override
    protected void addHandlers(final DefaultChannelPipeline pipeline) throws Exception {
        // the generic protocol adds no handlers of its own
    }
}
