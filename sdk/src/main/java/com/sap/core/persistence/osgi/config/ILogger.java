/*
 * Logging contract used by the config classes; the debug, warn and error overloads can also carry
 * a Throwable.
 */
package com.sap.core.persistence.osgi.config;

public interface ILogger {
	void info(String message);

	void debug(String message);

	void debug(String message, Throwable t);

	boolean isDebugEnabled();

	void warn(String message, Throwable t);

	void warn(String message);
	
	void error(String message, Throwable t);

	void error(String message);
}
