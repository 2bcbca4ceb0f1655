/*
 * Builds a fresh Netty pipeline for each outbound connection to the backend. It adds a
 * thread-tagging handler, then the subclass's own handlers, then a reader and an error handler
 * that share this factory's processing context and connection id.
 */
package com.sap.core.connectivity.spi.processing;

import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.spi.logging.ThreadTaggingHandler;
import com.sap.core.connectivity.tunnel.api.mapping.HostMapping;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.DefaultChannelPipeline;

/**
 * Delegating ChannelPipelineFactory for outbound connections to the backend endpoint.
 * Compatible with {@link OutboundConnectionReader} and {@link OutboundConnectionErrorHandler}
 *
 */
public abstract class DefaultChannelPipelineFactory implements ChannelPipelineFactory {

    protected final ProcessingContext processingContext;
    protected final int connectionId;
    protected final HostMapping hostMapping;

    public DefaultChannelPipelineFactory(ProcessingContext processingContext, int connectionId,
            HostMapping hostMapping) {
        this.processingContext = processingContext;
        this.connectionId = connectionId;
        this.hostMapping = hostMapping;
    }

    @Override
    public ChannelPipeline getPipeline() throws Exception {
        DefaultChannelPipeline pipeline = new DefaultChannelPipeline();

        // First in the pipeline, so the "<backend>" tag is set before any later handler processes
        // the first message; the handler then removes itself.
        pipeline.addLast("threadTaggingHandler", new ThreadTaggingHandler("<backend>"));

        // Subclass handlers sit between tagging and the reader, so inbound data passes through
        // them before OutboundConnectionReader.
        addHandlers(pipeline);

        pipeline.addLast("outboundStreamHandler", new OutboundConnectionReader(processingContext, connectionId));
        // Added at the tail, after the reader.
        pipeline.addLast("backendErrorHandler", new OutboundConnectionErrorHandler(processingContext, connectionId));
        return pipeline;
    }

    protected abstract void addHandlers(DefaultChannelPipeline pipeline) throws Exception;
}
