package com.sap.core.js.logging.trace;

/**
 * Interface for filtering Trace logging session.
 * If isRequestTrace() method return true, all log records are traced. In other case level of tracing determined
 * by previous logging level.
 */
public interface LoggingTraceFilter
{
	/**
	 * True writes all traced events; false keeps each logger's earlier level.
	 */
	boolean	isRequestTraced();
}
