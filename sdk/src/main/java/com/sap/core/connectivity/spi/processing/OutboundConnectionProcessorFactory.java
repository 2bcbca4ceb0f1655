package com.sap.core.connectivity.spi.processing;

import com.sap.core.connectivity.spi.ConnectionProtocol;
import com.sap.core.connectivity.spi.ProcessingContext;

/**
 * Factory for OutboundProtocolProcessor providers. Implementations of the 
 * OutboundProtocolProcessor are stateful. For every connection open attempt 
 * a new OutboundProtocolProcessor instance is needed.
 *
 */
public interface OutboundConnectionProcessorFactory {
	
	/**
	 * Returns a new & initialized instance of a OutboundProtocolProcessor.
	 * An instance returned is supposed to be used for processing one connection open attempt
	 * and shouldn't be used afterwards.
	 * 
	 * @param connectionProtocol protocol to which the processor needs to be returned
	 * @param processingContext context containing all the data needed to process the request
	 * @return processor that needs to be used to process the given request
	 */
	OutboundProtocolProcessor getProcessor(ConnectionProtocol connectionProtocol, ProcessingContext processingContext);

}
