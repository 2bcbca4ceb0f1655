/*
 * Maps each connection protocol to an ErrorHandler, with a built-in fallback handler that logs the
 * error and closes the channel. Handlers sit in a concurrent map, so registration and lookup can
 * run from different threads. A null protocol resolves to the fallback, and so does a protocol
 * with no registered handler.
 */
package com.sap.core.connectivity.tunnel.core.impl.context;

import com.sap.core.connectivity.spi.ConnectionProtocol;
import com.sap.core.connectivity.spi.ErrorHandler;
import com.sap.core.connectivity.spi.util.ChannelUtil;
import com.sap.core.connectivity.tunnel.core.util.ConnectionId;

import io.netty.channel.Channel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class ErrorHandlerRegistry {

	private static Logger log = Logger.getLogger(ErrorHandlerRegistry.class);

	
	private final DefaultErrorHandler defaultHandler = new DefaultErrorHandler();  
	private Map<ConnectionProtocol, ErrorHandler> errorHandlers = new ConcurrentHashMap<ConnectionProtocol, ErrorHandler>();
	
	/**
	 * A null protocol returns the fallback without logging. A protocol that was never registered
	 * logs an error first and then gets the fallback.
	 */
	public ErrorHandler getErrorHandler(final ConnectionProtocol protocol) {
		if(protocol == null) {
			return defaultHandler;
		}
		if(errorHandlers.containsKey(protocol)) {
			return errorHandlers.get(protocol);
		}
		log.error("There is no error handler registered for protocol: " + protocol + ". The default handler will be used.");
		return defaultHandler;
	}
	
	/**
	 * Registering the same protocol again replaces the earlier handler. A null handler makes
	 * ConcurrentHashMap throw NullPointerException.
	 */
	public void registerErrorHandler(final ConnectionProtocol protocol, final ErrorHandler errorHandler) {
		if(protocol == null) {
			throw new IllegalArgumentException("The connection protocol should not be null");
		}
		if(log.isDebugEnabled()) {
			log.debug("Registering error handler for protocol " + protocol);
		}		
		errorHandlers.put(protocol, errorHandler);
	}
	
	/**
	 * Fallback for protocols without their own handler. It logs the formatted connection id, the
	 * error code and the message, then closes the channel, so such an error ends the connection.
	 */
	private static class DefaultErrorHandler implements ErrorHandler {

		@Override
		public void handleError(Channel channel, int errorCode, String errorMsg) {
			log.error("Channel with id " + ChannelUtil.formatConnectionId(ConnectionId.get(channel))
					+ " will be closed. Error ["+errorCode+"]: " + errorMsg);

			ChannelUtil.close(channel);
		}

	}
}
