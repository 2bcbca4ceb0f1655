/*
 * Builds a new Netty pipeline for each forwarding-proxy channel, holding three handlers in a fixed
 * order. The first tags the thread with the "<forwarding proxy>" label. The second processes
 * inbound requests using the tunnel id, mapping id, protocol and connectivity context. The last is
 * an error handler that uses the same context.
 */
package com.sap.core.connectivity.tunnel.core.impl.proxy;

import com.sap.core.connectivity.spi.ConnectionProtocol;
import com.sap.core.connectivity.spi.logging.ThreadTaggingHandler;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.DefaultChannelPipeline;

class ForwardingProxyChannelPipelineFactory implements ChannelPipelineFactory {
    
    private final String tunnelId;
    private final String mappingId;
    private final ConnectionProtocol connectionProtocol;
    private final ConnectivityContext connectivityContext;

    public ForwardingProxyChannelPipelineFactory(final String tunnelId, final String mappingId,
            final ConnectionProtocol connectionProtocol, final ConnectivityContext connectivityContext) {
        this.tunnelId = tunnelId;
        this.mappingId = mappingId;
        this.connectionProtocol = connectionProtocol;
        this.connectivityContext = connectivityContext;
    }

    @Override
    public ChannelPipeline getPipeline() throws Exception {
        // Each call creates its own pipeline and handler instances, so no two channels share
        // handler state.
        final ChannelPipeline pipeline = new DefaultChannelPipeline();

        pipeline.addLast("threadTaggingHandler", new ThreadTaggingHandler("<forwarding proxy>"));

        pipeline.addLast(
                "inboundRequestProcessorHandler",
                new ForwardingProxyInboundRequestProcessorHandler(this.tunnelId, this.mappingId, this.connectionProtocol,
                        this.connectivityContext));
        // This is placed after the request processor, so upstream events reach it only once the
        // processor passes them on.
        pipeline.addLast("clientProxyErrorHandler", new ForwardingProxyErrorHandler(this.connectivityContext));

        return pipeline;
    }
}
