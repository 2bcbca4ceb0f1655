package com.sap.core.connectivity.spi.processing;

/**
 * Serves as a marker for configuration.
 */
public interface OutboundProtocolProcessorConfiguration {
}
