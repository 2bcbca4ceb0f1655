/*
 * Sends connection-pool messages to one SLF4J logger through a single shared instance; each method
 * passes its text, and any Throwable, straight to that logger, with warning mapped to warn.
 */
package com.sap.core.persistence.osgi.config.pool.trace;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The connection pool's logger: writes to the SLF4J logger "com.sap.core.persistence.pool".
 */
public final class PoolLogger implements IPoolLogger {

	/**
	 * Created eagerly with the class; the private constructor leaves getPoolLogger as the only way
	 * to obtain it.
	 */
	private static final PoolLogger INSTANCE = new PoolLogger();

	private final Logger logger = LoggerFactory.getLogger("com.sap.core.persistence.pool");

	private PoolLogger() {
	}

	public static IPoolLogger getPoolLogger() {
		return INSTANCE;
	}

	/**
	 * Lets callers skip building costly debug text when debug output is off.
	 */
	public boolean isDebugEnabled() {
		return logger.isDebugEnabled();
	}

	public void debug(String debugString) {
		logger.debug(debugString);
	}

	public void debug(String debugString, Throwable t) {
		logger.debug(debugString, t);
	}

	/**
	 * Writes at error level whatever the parameter is called.
	 */
	public void error(String debugString, Throwable t) {
		logger.error(debugString, t);
	}

	public void error(String errorString) {
		logger.error(errorString);
	}

	public void warning(String debugString, Throwable t) {
		logger.warn(debugString, t);
	}

	public void warning(String errorString) {
		logger.warn(errorString);
	}

	public void info(String infoString) {
		logger.info(infoString);
	}
}
