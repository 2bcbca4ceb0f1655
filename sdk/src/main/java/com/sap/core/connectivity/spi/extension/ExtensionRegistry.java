package com.sap.core.connectivity.spi.extension;

import com.sap.core.connectivity.spi.ConnectionProtocol;
import com.sap.core.connectivity.spi.ErrorHandler;
import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.spi.processing.OutboundProtocolProcessor;
import com.sap.core.connectivity.spi.processing.OutboundProtocolProcessorFactory;
import com.sap.core.connectivity.spi.processing.TargetHost;
import com.sap.core.connectivity.tunnel.api.TunnelProvidedService;

/**
 * Extension registry meant as injection point for functionality extensions in tunnel server.
 *
 */

public interface ExtensionRegistry extends TunnelProvidedService {

    /**
     * Registers a new outbound protocol processor factory.
     * @param tunnelMapping the target host
     * @param factory the processor factory instance
     */
    public void registerOutboundProtocolProcessorFactory(TargetHost tunnelMapping, OutboundProtocolProcessorFactory factory);

    /**
     * Unregisters an outbound protocol processor factory.
     * @param tunnelMapping the target host
     */
    public void unregisterOutboundProtocolProcessorFactory(TargetHost tunnelMapping);

    /**
     * Registers a default outbound protocol processor factory.
     * @param applicationProtocol The application protocol
     * @param factory The default outbound protocol processor factory
     */
    public void registerDefaultOutboundProtocolProcessorFactory(ConnectionProtocol applicationProtocol, OutboundProtocolProcessorFactory factory);

    /**
     * Unregisters a default outbound protocol processor factory.
     * @param applicationProtocol the application protocol
     */
    public void unregisterDefaultOutboundProtocolProcessorFactory(ConnectionProtocol applicationProtocol);

    /**
     * Registers a protocol dependent error handler.
     * @param applicationProtocol the application protocol
     * @param errorHandler the error handler instance
     */
    public void registerErrorHandler(ConnectionProtocol applicationProtocol, ErrorHandler errorHandler);

    /**
     * Obtains an outbound protocol processor for a given target host and processing context.
     * @param targetHost the target host
     * @param context the processing context to be used
     * @return an instance of outbound protocol processor
     */
    public OutboundProtocolProcessor getOutboundProtocolProcessor(TargetHost targetHost, ProcessingContext context);

    /**
     * Obtains an error handler for a given application protocol.
     * @param applicationProtocol the application protocol
     * @return an instance of an error handler
     */
    public ErrorHandler getErrorHandler(ConnectionProtocol applicationProtocol);
}
