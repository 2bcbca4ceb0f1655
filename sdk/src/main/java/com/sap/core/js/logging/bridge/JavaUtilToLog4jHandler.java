package com.sap.core.js.logging.bridge;

import com.sap.core.js.logging.interf.LoggerFacade;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * A java.util.logging handler that writes each record to the log4j logger of the same name.
 */
public class JavaUtilToLog4jHandler extends Handler {

	private final LoggerFacade loggerFacade;
	private final Object synchObject;

	/**
	 * @param loggerFacade where the log4j loggers come from; null takes the default facade
	 * @param synchObject the lock shared with the logging configuration
	 */
	public JavaUtilToLog4jHandler(LoggerFacade loggerFacade, Object synchObject) {
		this.loggerFacade = loggerFacade != null ? loggerFacade : new LoggerFacadeImpl();
		this.synchObject = synchObject != null ? synchObject : new Object();
	}

	@Override
	public void publish(LogRecord record) {
		if (record == null || !isLoggable(record)) {
			return;
		}
		String name = record.getLoggerName() == null ? "" : record.getLoggerName();
		String message = getFormatter() != null ? getFormatter().formatMessage(record) : record.getMessage();
		synchronized (synchObject) {
			loggerFacade.getLog4jLogger(name).log(toLog4jLevel(record.getLevel()), message, record.getThrown());
		}
	}

	static org.apache.log4j.Level toLog4jLevel(Level level) {
		int value = level.intValue();
		if (value == Level.OFF.intValue()) {
			return org.apache.log4j.Level.OFF;
		} else if (value >= Level.SEVERE.intValue()) {
			return org.apache.log4j.Level.ERROR;
		} else if (value >= Level.WARNING.intValue()) {
			return org.apache.log4j.Level.WARN;
		} else if (value >= Level.INFO.intValue()) {
			return org.apache.log4j.Level.INFO;
		} else if (value >= Level.FINE.intValue()) {
			return org.apache.log4j.Level.DEBUG;
		}
		return org.apache.log4j.Level.TRACE;
	}

	@Override
	public void flush() {
	}

	@Override
	public void close() {
	}
}
