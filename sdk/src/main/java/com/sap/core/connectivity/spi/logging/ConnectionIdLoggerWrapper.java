/*
 * Wraps a log4j logger so that each logging call carries a connection ID: the ID is put into the
 * log4j MDC before the call and removed in a finally block afterwards, so it only reaches the log
 * events of that call, even when logging throws. The level checks pass straight to the wrapped
 * logger.
 */
package com.sap.core.connectivity.spi.logging;

import org.apache.log4j.Logger;

/**
 * Logger wrapper that allows to specify connection ID for every logger call. 
 * It also takes care to put the connection id into the logging context and remove it from there in the finally block.
 *
 */

public class ConnectionIdLoggerWrapper {

	private final Logger logger;

	public ConnectionIdLoggerWrapper(Logger logger) {
		this.logger = logger;
	}

	public ConnectionIdLoggerWrapper(Class<?> clazz) {
		this.logger = Logger.getLogger(clazz);
	}

	/**
	 * Every level method follows this put, log, remove sequence. The MDC is per thread, so only
	 * events on the calling thread see the ID, and any ID already set there is overwritten and
	 * then removed.
	 */
	public void info(int connectionId, Object message) {
		LoggingContext.putConnectionId(connectionId);
		try {
			logger.info(message);
		} finally {
			LoggingContext.removeConnectionId();
		}
	}

	public void error(int connectionId, Object message) {
		LoggingContext.putConnectionId(connectionId);
		try {
			logger.error(message);
		} finally {
			LoggingContext.removeConnectionId();
		}
	}

	public void error(int connectionId, Object message, Throwable t) {
		LoggingContext.putConnectionId(connectionId);
		try {
			logger.error(message, t);
		} finally {
			LoggingContext.removeConnectionId();
		}
	}

	public void warn(int connectionId, Object message) {
		LoggingContext.putConnectionId(connectionId);
		try {
			logger.warn(message);
		} finally {
			LoggingContext.removeConnectionId();
		}
	}

	public void warn(int connectionId, Object message, Throwable t) {
		LoggingContext.putConnectionId(connectionId);
		try {
			logger.warn(message, t);
		} finally {
			LoggingContext.removeConnectionId();
		}
	}

	public void debug(int connectionId, Object message) {
		LoggingContext.putConnectionId(connectionId);
		try {
			logger.debug(message);
		} finally {
			LoggingContext.removeConnectionId();
		}
	}

	public void debug(int connectionId, Object message, Throwable t) {
		LoggingContext.putConnectionId(connectionId);
		try {
			logger.debug(message, t);
		} finally {
			LoggingContext.removeConnectionId();
		}
	}
	
	public void trace(int connectionId, Object message) {
		LoggingContext.putConnectionId(connectionId);
		try {
			logger.trace(message);
		} finally {
			LoggingContext.removeConnectionId();
		}
	}

	public void trace(int connectionId, Object message, Throwable t) {
		LoggingContext.putConnectionId(connectionId);
		try {
			logger.trace(message, t);
		} finally {
			LoggingContext.removeConnectionId();
		}
	}

	/**
	 * Callers can check these before building costly messages; they do not touch the MDC.
	 */
	public boolean isInfoEnabled() {
		return logger.isInfoEnabled();
	}

	public boolean isDebugEnabled() {
		return logger.isDebugEnabled();
	}

	public boolean isTraceEnabled() {
		return logger.isTraceEnabled();
	}

}
