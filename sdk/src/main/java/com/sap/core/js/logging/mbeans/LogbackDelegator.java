package com.sap.core.js.logging.mbeans;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.LoggerFactory;

/**
 * Reads and changes the levels of the loggers of the logback logger context.
 */
public class LogbackDelegator {

	private static final String FATAL = "FATAL";

	private LoggerContext getContext() {
		return (LoggerContext) LoggerFactory.getILoggerFactory();
	}

	/**
	 * @return the effective level of the logger, or null when no such logger exists
	 */
	public String getLoggerLevel(String loggerName) {
		Logger logger = getContext().exists(loggerName);
		return logger == null ? null : logger.getEffectiveLevel().toString();
	}

	/**
	 * @return every logger's name with its effective level
	 */
	public Map<String, String> listLoggerNamesAndLevels() {
		Map<String, String> result = new HashMap<String, String>();
		for (Logger logger : getContext().getLoggerList()) {
			result.put(logger.getName(), logger.getEffectiveLevel().toString());
		}
		return result;
	}

	/**
	 * Sets the level of the logger, which is created if it does not exist. FATAL is taken as
	 * ERROR, the highest level logback has.
	 * 
	 * @throws IllegalArgumentException when the name is empty or the level is unknown
	 */
	public void setLoggerLevel(String loggerName, String levelName) {
		if (loggerName == null || loggerName.trim().length() == 0) {
			throw new IllegalArgumentException("Logger name is missing");
		}
		String name = levelName == null ? null : levelName.trim().toUpperCase();
		Level level = FATAL.equals(name) ? Level.ERROR : Level.toLevel(name, null);
		if (level == null) {
			throw new IllegalArgumentException("Unknown log level [" + levelName + "] for logger [" + loggerName + "]");
		}
		getContext().getLogger(loggerName.trim()).setLevel(level);
	}
}
