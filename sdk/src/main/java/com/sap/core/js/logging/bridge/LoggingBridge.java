package com.sap.core.js.logging.bridge;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LoggingBridge {
	private static final String LF = "\n";

	/**
	 * Search for several lines in message string and log each line separately
	 * 
	 * @param message
	 *            Message string to search lines
	 * @param logger
	 *            logger object
	 * @param level
	 *            logging level
	 * @return clear string without messages that are already logged
	 */
	@SuppressWarnings("deprecation")
	static StringBuilder write(StringBuilder message, Logger logger, Level level) {
		// Only complete lines are logged. Text after the last "\n" is returned for the next call.
		// For example, "a\r\nb\nc" logs "a" and "b" and returns "c".
		while (message.length() != 0) {
			int idx = message.indexOf(LF);
			if (idx != -1) {
				String msg = message.substring(0, idx);
				// A trailing carriage return is removed, so CRLF input logs the same as LF input.
				if (msg.length() != 0 && msg.charAt(msg.length() - 1) == '\r') {
					msg = msg.substring(0, msg.length() - 1);
				}
				logMessage(msg, logger, level);
				message = new StringBuilder(message.substring(idx + 1));
			} else {
				break;
			}
		}
		return message;
	}

	/**
	 * Log message using logger
	 * 
	 * @param msg
	 *            message string
	 * @param logger
	 *            logger object
	 * @param level
	 *            logging level
	 */
	@SuppressWarnings("deprecation")
	static void logMessage(String msg, Logger logger, Level level) {
		// Empty lines are never logged.
		if (msg.length() != 0) {
			logger.log(level, msg);
		}
	}

}
