/*
 * Forwards each ILogger call unchanged to one SLF4J logger, through a single instance that callers
 * reach via instance(); the private constructor prevents any other instance.
 */
package com.sap.core.persistence.osgi.config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The persistence service's logger: writes to the SLF4J logger "com.sap.core.persistence".
 */
public final class DefaultLogger implements ILogger {

	/**
	 * Built during class initialization, so instance() needs no locking or null check.
	 */
	private static final DefaultLogger INSTANCE = new DefaultLogger();

	private final Logger logger = LoggerFactory.getLogger("com.sap.core.persistence");

	private DefaultLogger() {
	}

	public static ILogger instance() {
		return INSTANCE;
	}

	public void info(String message) {
		logger.info(message);
	}

	public void debug(String message) {
		logger.debug(message);
	}

	public void debug(String message, Throwable t) {
		logger.debug(message, t);
	}

	/**
	 * Reports the SLF4J debug level, letting callers test it before building a message.
	 */
	public boolean isDebugEnabled() {
		return logger.isDebugEnabled();
	}

	public void warn(String message, Throwable t) {
		logger.warn(message, t);
	}

	public void warn(String message) {
		logger.warn(message);
	}

	public void error(String message, Throwable t) {
		logger.error(message, t);
	}

	public void error(String message) {
		logger.error(message);
	}
}
