/*
 * Supplies outbound protocol processors: getProcessor logs the request and delegates to
 * createProcessor, which builds a fresh GenericProtocolProcessor for TCP and rejects every other
 * protocol.
 */
package com.sap.core.connectivity.tunnel.core.protocol.generic;

import com.sap.core.connectivity.spi.ConnectionProtocol;
import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.spi.processing.OutboundProtocolProcessor;
import com.sap.core.connectivity.spi.processing.OutboundProtocolProcessorFactory;

import org.apache.log4j.Logger;

class GenericProtocolOutboundConnectionProcessorFactory implements
		OutboundProtocolProcessorFactory {
	
	private static final Logger log = Logger.getLogger(GenericProtocolOutboundConnectionProcessorFactory.class);
	
	/**
	 * Synchronized, so concurrent callers obtain processors one at a time; nothing is cached, and
	 * each call returns a new instance.
	 */
	@Override
	public synchronized OutboundProtocolProcessor getProcessor(
			ConnectionProtocol protocol,
			ProcessingContext processingContext) {
		
		if (log.isDebugEnabled()) {
			log.debug("Acquiring outbound protocol processor for protocol " + protocol);
		}
		
		return createProcessor(protocol, processingContext);
	}

	private OutboundProtocolProcessor createProcessor(ConnectionProtocol protocol, 
			ProcessingContext processingContext) {
		log.debug("Creating outbound protocol processor for protocol " + protocol);
		
		switch (protocol) {
		case TCP:
			return new GenericProtocolProcessor(processingContext);
		// Any protocol other than TCP, for example JDBC, fails with IllegalArgumentException; a
		// null protocol throws NullPointerException at the switch.
		default:
			throw new IllegalArgumentException("Unsupported protocol " + protocol);
		}
	}

}
