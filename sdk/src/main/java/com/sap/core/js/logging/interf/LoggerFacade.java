package com.sap.core.js.logging.interf;

import java.util.logging.Logger;

/**
 * Gives access to Java and log4j loggers by name.
 *
 */
public interface LoggerFacade {

	/**
	 * Get the Java logger with the given name.
	 *
	 * @return Java logger
	 */
	Logger getJavaLogger(String loggerName);

	/**
	 * Get the log4j logger with the given name.
	 *
	 * @return log4j logger
	 */
	org.apache.log4j.Logger getLog4jLogger(String loggerName);
}
