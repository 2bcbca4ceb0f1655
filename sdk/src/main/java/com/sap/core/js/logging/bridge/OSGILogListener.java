package com.sap.core.js.logging.bridge;

import com.sap.core.js.logging.interf.LoggerFacade;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.osgi.framework.Bundle;
import org.osgi.service.log.LogEntry;
import org.osgi.service.log.LogListener;
import org.osgi.service.log.LogService;

/**
 * Class for processing log messages which produced by OSGi internal logging.<br>
 * Simply redirect these messages to log4j loggers named after the bundle that
 * produced them.
 */
public class OSGILogListener implements LogListener {
	private final LoggerFacade loggerFacade;

	public OSGILogListener() {
		this(new LoggerFacadeImpl());
	}

	public OSGILogListener(LoggerFacade loggerFacade) {
		super();
		this.loggerFacade = loggerFacade;
	}

	/**
	 * This method is called when new message appears in the log
	 * 
	 * @param log
	 *            The new log entry
	 */
	public void logged(LogEntry log) {
		Bundle bundle = log.getBundle();
		Logger log4j = null;

		// The logger is named after the bundle's symbolic name. It falls back to
		// "anonymous_bundle" when the bundle has no name, and to "unknown_logger" when the entry
		// has no bundle.
		if (bundle != null) {
			String loggerName = bundle.getSymbolicName();
			if (loggerName == null)
				loggerName = "anonymous_bundle";
			log4j = this.loggerFacade.getLog4jLogger(loggerName);

		} else {
			log4j = this.loggerFacade.getLog4jLogger("unknown_logger");
		}

		Throwable exc = log.getException();
		if (exc != null) {
			writeLogTrowable(log4j, log, exc);
		} else {
			writeLog(log4j, log);
		}

	}

	/**
	 * This method appends Log Entry message and its exception
	 * 
	 * @param log
	 *            The new log entry
	 * 
	 * @param exc
	 *            The exception of the log entry
	 */
	private void writeLogTrowable(Logger log4j, LogEntry log, Throwable exc) {
		String msg = log.getMessage();

		if (exc != null) {
			// OSGi levels map one to one onto log4j levels. Any unknown level value is logged as
			// ERROR.
			switch (log.getLevel()) {
			case LogService.LOG_ERROR:
				log4j.log(Level.ERROR, msg, exc);
				break;
			case LogService.LOG_WARNING:
				log4j.log(Level.WARN, msg, exc);
				break;
			case LogService.LOG_INFO:
				log4j.log(Level.INFO, msg, exc);
				break;
			case LogService.LOG_DEBUG:
				log4j.log(Level.DEBUG, msg, exc);
				break;
			default:
				log4j.log(Level.ERROR, msg, exc);
				break;
			}
		}

	}

	/**
	 * This method appends Log Entry message
	 * 
	 * @param log
	 *            The new log entry
	 */
	private void writeLog(Logger log4j, LogEntry log) {
		String msg = log.getMessage();
		// Same mapping as for entries with an exception. Unknown levels become ERROR.
		switch (log.getLevel()) {
		case LogService.LOG_ERROR:
			log4j.log(Level.ERROR, msg);
			break;
		case LogService.LOG_WARNING:
			log4j.log(Level.WARN, msg);
			break;
		case LogService.LOG_INFO:
			log4j.log(Level.INFO, msg);
			break;
		case LogService.LOG_DEBUG:
			log4j.log(Level.DEBUG, msg);
			break;
		default:
			log4j.log(Level.ERROR, msg);
			break;
		}
	}

}
