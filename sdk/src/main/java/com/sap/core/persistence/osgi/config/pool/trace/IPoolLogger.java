/*
 * Logging abstraction for pool tracing with debug, info, warning and error levels; isDebugEnabled
 * lets callers skip building costly debug messages.
 */
package com.sap.core.persistence.osgi.config.pool.trace;

/**
 * Interface for configurable logging
 * 
 */
public interface IPoolLogger {
	public boolean isDebugEnabled();
	
	public void debug(String debugString);
	public void debug(String debugString, Throwable t);
	
	public void error(String debugString, Throwable t);
	public void error(String errorString);
	
	public void warning(String debugString, Throwable t);
	public void warning(String errorString);

	public void info(String infoString);
}
