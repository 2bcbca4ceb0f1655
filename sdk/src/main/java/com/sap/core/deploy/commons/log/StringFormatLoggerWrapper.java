/*
 * Wraps a log4j Logger so callers pass a String.format pattern and its arguments; each public
 * method funnels into log, which checks the level before formatting.
 */
package com.sap.core.deploy.commons.log;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A log4j logger that takes String.format patterns. The message is formatted only when its level
 * is enabled.
 */
public class StringFormatLoggerWrapper {

	private final Logger logger;

	private StringFormatLoggerWrapper(Logger logger) {
		this.logger = logger;
	}

	public static StringFormatLoggerWrapper getLogger(Class<?> clazz) {
		return new StringFormatLoggerWrapper(Logger.getLogger(clazz));
	}

	public void debug(String format, Object... args) {
		log(Level.DEBUG, null, format, args);
	}

	public void info(String format, Object... args) {
		log(Level.INFO, null, format, args);
	}

	public void warn(String format, Object... args) {
		log(Level.WARN, null, format, args);
	}

	public void error(String format, Object... args) {
		log(Level.ERROR, null, format, args);
	}

	public void error(Throwable t, String format, Object... args) {
		log(Level.ERROR, t, format, args);
	}

	private void log(Level level, Throwable t, String format, Object... args) {
		// When the level is off, String.format is never called, so formatting costs nothing and a
		// malformed pattern throws only once its level is enabled.
		if (logger.isEnabledFor(level)) {
			// The throwable is null for every call except error(Throwable, ...).
			logger.log(level, String.format(format, args), t);
		}
	}
}
