package com.sap.core.connectivity.spi.processing;

import com.sap.core.connectivity.spi.ConnectionProtocol;
import com.sap.core.connectivity.spi.ProcessingContext;

/**
 * Picks a processor by protocol and gives it the tunnel's ProcessingContext, through which it
 * reaches the tunnel.
 */
public interface OutboundProtocolProcessorFactory {
	/**
	 * Returns an instance of {@link OutboundProtocolProcessor}
	 * for the given protocol.
	 * @param protocol the protocol the processor is requested for.
	 * @param processingContext the {@link ProcessingContext} of the tunnel.
	 * @return instance of {@link OutboundProtocolProcessor}
	 */
	OutboundProtocolProcessor getProcessor(ConnectionProtocol protocol, ProcessingContext processingContext);
}
