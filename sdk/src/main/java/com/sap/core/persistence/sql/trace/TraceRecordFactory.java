package com.sap.core.persistence.sql.trace;

import com.sap.core.persistence.jdsr.config.JdsrBeanProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TraceRecordFactory {

	private static Logger SQL_TRACE_LOGGER = LoggerFactory
		.getLogger(SQLTracer.LOGGER_NAME_FOR_SQL_TRACE);
	
	/**
	 * Creates a trace record.
	 * 
	 * @return a trace record.
	 */
	static public ITraceRecord createTraceRecord() {
		// Treats the call as not reaching the database, so it is not counted as a DB call.
		return createTraceRecord(false);
	}

	/**
	 * create trace record
	 * @param callsDB indicator if call calls database
	 * @return trace record
	 */
	static public ITraceRecord createTraceRecord(boolean callsDB) {
		// Checked for each record, so turning tracing or statistics on or off affects only records
		// created afterwards.
		if (isRecordingRequired()) {
			return new TraceRecordImpl(callsDB);
		}
		return new NoOpTraceRecord();
	}

	/**
	  * check if a trace record is required i.e. if Response Time tracing is required
	 * @return true if Time trace information is required
	 */
	private static boolean isRecordingRequired() {
		return SQL_TRACE_LOGGER.isDebugEnabled() || JdsrBeanProvider.getDbStatisticsProvider().isEnabled();
	}

	/**
	 * Reads no clock or network counters and never touches the statistics provider.
	 */
	private static class NoOpTraceRecord implements ITraceRecord {

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void finish() {
		}
		/**
		 * {@inheritDoc}
		 */
		@Override
		public long getExecutionTime() {
			return 0;
		}
		/**
		 * {@inheritDoc}
		 */
		@Override
		public long getNetworkTraffic() {
			return 0;
		}
	}
}
