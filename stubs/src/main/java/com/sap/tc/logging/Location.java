/*
 * Stand-in for the server's logging API (com.sap.tc.logging, not published): only the members the
 * kit calls, written to java.util.logging under the location's name.
 */
package com.sap.tc.logging;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Location {

	/** Severities of the API: the higher, the more severe. */
	public static final int DEBUG = 500;
	public static final int INFO = 800;
	public static final int WARNING = 900;
	public static final int ERROR = 1000;

	private final Logger logger;

	private Location(String name) {
		logger = Logger.getLogger(name);
	}

	public static Location getLocation(Class<?> type) {
		return new Location(type.getName());
	}

	public boolean beDebug() {
		return logger.isLoggable(Level.FINE);
	}

	public void debugT(String message, Object[] arguments) {
		log(DEBUG, message, arguments, null);
	}

	public void errorT(String message, Object[] arguments) {
		log(ERROR, message, arguments, null);
	}

	/**
	 * Writes a throwable with its stack trace at the given severity.
	 */
	public void traceThrowableT(int severity, String message, Throwable throwable) {
		log(severity, message, null, throwable);
	}

	private void log(int severity, String message, Object[] arguments, Throwable throwable) {
		Level level = severity >= ERROR ? Level.SEVERE : severity >= WARNING ? Level.WARNING : severity >= INFO ? Level.INFO
				: Level.FINE;
		if (logger.isLoggable(level)) {
			logger.log(level, arguments == null ? message : MessageFormat.format(message, arguments), throwable);
		}
	}
}
