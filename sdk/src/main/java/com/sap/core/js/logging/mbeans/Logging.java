/*
 * Serves the logging MBean by passing each call to one LogbackDelegator, and can also write a
 * changed level to the logging configuration.
 */
package com.sap.core.js.logging.mbeans;

import java.util.Map;

/**
 * The logging service's MBean: lists the loggers and changes their levels.
 */
public class Logging implements LoggingMBean {

	private final LogbackDelegator delegator = new LogbackDelegator();

	public Map<String, String> listLoggerNamesAndLevels() {
		return delegator.listLoggerNamesAndLevels();
	}

	public String getLoggerLevel(String loggerName) {
		return delegator.getLoggerLevel(loggerName);
	}

	public void setLoggerLevel(String loggerName, String level) {
		setLoggerLevel(loggerName, level, false);
	}

	public void setLoggerLevel(String loggerName, String level, boolean persist) {
		// This runs first, so a blank name or an unknown level throws before anything is
		// persisted. The stored value is the trimmed, upper-cased input, so FATAL stays FATAL.
		delegator.setLoggerLevel(loggerName, level);
		if (persist) {
			LoggingCfgHelper.getInstance().persistInLoggingCfg(loggerName.trim(), level.trim().toUpperCase());
		}
	}
}
