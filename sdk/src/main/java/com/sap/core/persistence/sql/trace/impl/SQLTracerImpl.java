package com.sap.core.persistence.sql.trace.impl;

import com.sap.core.persistence.sql.trace.ActionTag;
import com.sap.core.persistence.sql.trace.ITraceRecord;
import com.sap.core.persistence.sql.trace.SQLTracer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQLTracerImpl implements SQLTracer {

	// The separator used between parts of the log message
	private static final String LOG_PART_SEPARATOR = " - ";

	// The internal logger
	private static final Logger logger = LoggerFactory.getLogger("com.sap.core.persistence.sql.trace");

	// The line separator on this platform
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	// The date formatter used to display the times in the traces
	private static final DateFormat TIME_WITH_MILLIS = new SimpleDateFormat("HH:mm:ss.SSS");
	static {
		// Trace times are printed in UTC whatever the host time zone is.
		TIME_WITH_MILLIS.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	@Override
	public boolean isDebugEnabled() {
		return logger.isDebugEnabled();
	}

	@Override
	public void debug(String message) {
		logger.debug(message);
	}

	@Override
	public void debug(String message, Exception exception) {
		if (exception == null) {
			logger.debug(message);
		} else {
			// The capacity is only a sizing hint; longer traces still grow the buffer.
			StringBuilder sb = new StringBuilder(2048);
			sb.append(message);
			sb.append(LINE_SEPARATOR);
			sb.append('\t');
			sb.append(getStackTraceAsString(exception));
			logger.debug(sb.toString());
		}
	}

	@Override
	public String formatSQLTraceMessage(String callingMethod, ActionTag actionTag, String connectionId, String SQL) {
		return formatSQLTraceMessage(callingMethod, actionTag, connectionId, SQL, null);
	}

	@Override
	public String formatSQLTraceMessage(String callingMethod, ActionTag actionTag, String connectionId, String SQL, ITraceRecord record) {
		StringBuilder sb = new StringBuilder(800);

		// Format the current date
		synchronized (TIME_WITH_MILLIS) {
			// SimpleDateFormat is not thread-safe, so the shared instance is locked while
			// formatting.
			sb.append(TIME_WITH_MILLIS.format(new Date()));
		}

		// Add the system time
		sb.append(LOG_PART_SEPARATOR);
		// nanoTime is monotonic and only useful for ordering or subtracting entries, not as a
		// clock time.
		sb.append(System.nanoTime());

		// Add the originating method
		sb.append(LOG_PART_SEPARATOR);
		sb.append(callingMethod);

		// Add the action type
		if (actionTag != null) {
			sb.append(LOG_PART_SEPARATOR);
			sb.append(actionTag.getTextRepresentation());
		}

		// The connection ID
		if (connectionId != null) {
			sb.append(LOG_PART_SEPARATOR);
			sb.append("conn=[");
			sb.append(connectionId);
			sb.append(']');
		}

		// The SQL query
		if (SQL != null) {
			sb.append(LOG_PART_SEPARATOR);
			sb.append("SQL=\"");
			sb.append(SQL);
			sb.append("\"");
		}

		// Optional profiling information
		if (record != null) {
			// Append execution time if present
			long duration = record.getExecutionTime();
			// A negative value means not measured; zero is still printed.
			if (duration >= 0) {
				sb.append(LOG_PART_SEPARATOR);
				sb.append("Request duration = ");
				sb.append(getDurationString(duration));
			}

			// Append network traffic if present
			long networkTraffic = record.getNetworkTraffic();
			if (networkTraffic >= 0) {
				sb.append(LOG_PART_SEPARATOR);
				sb.append("Network traffic = ");
				sb.append(networkTraffic);
				sb.append(" bytes");
			}
		}

		return sb.toString();
	}

	@Override
	public String formatSQLTraceMessage(String callingMethod, ActionTag actionTag) {
		return formatSQLTraceMessage(callingMethod, actionTag, null, null, null);
	}

	/**
	 * Returns the stack trace of an exception as a string.
	 *
	 * @param exception the exception
	 * @return the stack trace as a string
	 */
	private static String getStackTraceAsString(Exception exception) {
		// Convert the stacktrace to a string
		StringWriter result = new StringWriter();
		PrintWriter printWriter = new PrintWriter(result);
		exception.printStackTrace(printWriter);

		return result.toString();
	}

	/**
	 * Returns a string representation of the duration based on the given number of nanoseconds. The duration will be
	 * displayed in microseconds.
	 *
	 * @param durationInNanos
	 *            The given duration in nanoseconds
	 * @return The string representation of the duration in microseconds
	 */
	private String getDurationString(long durationInNanos) {
		// Prepare the number format
		NumberFormat format = NumberFormat.getInstance(Locale.US);
		format.setGroupingUsed(true);
		format.setMinimumIntegerDigits(1);
		format.setMinimumFractionDigits(1);
		format.setMaximumFractionDigits(3);

		// Format the value using microseconds
		String duration = format.format(durationInNanos / 1000.0);

		// Return the duration with the appended µs
		return duration + "µs";
	}

}
