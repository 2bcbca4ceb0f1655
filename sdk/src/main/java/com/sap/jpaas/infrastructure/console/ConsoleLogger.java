package com.sap.jpaas.infrastructure.console;

import org.apache.log4j.Logger;

/**
 * Log of the console client (see {@link ConsoleClient}: it goes to the kit's log file, not to the
 * user's screen).
 */
public class ConsoleLogger {

	private final Logger logger;

	private ConsoleLogger(Logger logger) {
		this.logger = logger;
	}

	public static ConsoleLogger getLogger(Class<?> clazz) {
		return new ConsoleLogger(Logger.getLogger(clazz));
	}

	/**
	 * Logs the message followed by the values; they are only turned into text when debug is on.
	 */
	public void debug(String message, Object... values) {
		if (logger.isDebugEnabled()) {
			StringBuilder sb = new StringBuilder(message);
			for (Object value : values) {
				sb.append(value);
			}
			logger.debug(sb);
		}
	}
}
