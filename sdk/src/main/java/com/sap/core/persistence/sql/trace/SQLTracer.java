package com.sap.core.persistence.sql.trace;

/**
 * Generic SQL tracer
 */
public interface SQLTracer {
	/**
	 * Logger name also read by TraceRecordFactory, whose debug level decides whether timed trace
	 * records are created. Renaming it changes which logging configuration turns timing on.
	 * Implementations format three message shapes: with statement and trace record, with a start
	 * timestamp, or with caller and tag only.
	 */
	String LOGGER_NAME_FOR_SQL_TRACE = "com.sap.core.persistence.sql.trace";


	/**
	 * 
	 * @return <code>true</code> if debug level is enabled, <code>false</code> otherwise.
	 */
	boolean isDebugEnabled();

	/**
	 * Writes a debug trace message.
	 * 
	 * @param msg
	 *            the message to be written.
	 */
	void debug(String msg);


	/**
	 * Writes a debug trace message including a associated exception.
	 * 
	 * @param msg
	 *            the message to be written.
	 * @param e
	 *            the associated exception.
	 */
	void debug(String msg, Exception e);
	
	/**
	 * Formats SQL trace message.
	 * 
	 * @param caller
	 *            string denoting the caller, e.g.
	 *            "SomeClass.someMethod(signature)" or a correlation id followed by a string
	 *            representing a trace message.
	 * @param actionTag
	 *            one of the {@link ActionTag} constants.
	 * @param sqlStatement
	 *            SQL statement string.
	 * @param thread
	 *            thread name.
	 * @param traceRecord
	 *            trace record for the statement which has been executed.
	 * @return formatted trace message.
	 */
	String formatSQLTraceMessage(String caller, ActionTag actionTag, String sqlStatement,
		String thread, ITraceRecord traceRecord);

	/**
	 * Formats SQL trace message.
	 *
	 * @param caller
	 *            string denoting the caller, e.g.
	 *            "SomeClass.someMethod(signature)" or a correlation id followed by a string
	 *            representing a trace message.
	 * @param actionTag
	 *            one of the {@link ActionTag} constants.
	 * @param startTimestamp
	 *            start timestamp.
	 * @param thread
	 *            thread name.
	 * @return formatted trace message.
	 */
	String formatSQLTraceMessage(String caller, ActionTag actionTag, String startTimestamp, String thread);
	
	/**
	 * Formats SQL trace message.
	 * 
	 * @param caller
	 *            string denoting the caller, e.g.
	 *            "SomeClass.someMethod(signature)" or a correlation id followed by a string
	 *            representing a trace message.
	 * @param actionTag
	 *            one of the {@link ActionTag} constants.
	 * @return formatted trace message.
	 */
	String formatSQLTraceMessage(String caller, ActionTag actionTag);
}
