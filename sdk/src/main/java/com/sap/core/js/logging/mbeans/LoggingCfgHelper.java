package com.sap.core.js.logging.mbeans;

import java.util.Properties;

/**
 * The logging configuration (logging.cfg) of the logback path: maps its keys to logger names and
 * keeps what was applied, so that a level changed later is written back to the file.
 */
public class LoggingCfgHelper extends com.sap.core.js.logging.config.LoggingCfgHelper {

	private static final String ROOT_LOGGER = "ROOT";
	private static final String JAVA_ROOT_LEVEL = "java.root.level";
	private static final String[] LOGGER_PREFIXES = { "java.logger.", "log4j.logger.", "system.logger." };
	private static final String[] NON_LOGGER_KEYS = { "enable.archiving", "service.pid" };
	private static final String NON_LOGGER_PREFIX = "log4j.";

	private static final LoggingCfgHelper INSTANCE = new LoggingCfgHelper();

	public static LoggingCfgHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * @param key an undecorated key of the logging configuration
	 * @return the name of the logger the key sets, or null when the key sets no logger
	 */
	public String findLoggerNames(String key) {
		if (key == null || key.length() == 0) {
			return null;
		}
		if (JAVA_ROOT_LEVEL.equals(key)) {
			return ROOT_LOGGER;
		}
		for (String prefix : LOGGER_PREFIXES) {
			if (key.startsWith(prefix)) {
				return key.length() > prefix.length() ? key.substring(prefix.length()) : null;
			}
		}
		for (String nonLogger : NON_LOGGER_KEYS) {
			if (nonLogger.equals(key)) {
				return null;
			}
		}
		return key.startsWith(NON_LOGGER_PREFIX) ? null : key;
	}

	public synchronized void setProperties(Properties properties) {
		updateProperties(properties);
	}
}
