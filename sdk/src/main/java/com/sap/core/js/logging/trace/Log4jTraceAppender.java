package com.sap.core.js.logging.trace;

import com.sap.core.js.logging.LJSAppender;
import com.sap.core.js.logging.LJSPatternLayout;

import java.io.IOException;
import java.util.Map;

import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

public class Log4jTraceAppender extends LJSAppender {

	private LoggingTraceFilter filter;
	private Map<String, Level> loggers;

	public Log4jTraceAppender(LJSPatternLayout layout, Map<String, Level> loggers, LoggingTraceFilter filter) throws IOException {
		super(layout, "trace.log");
		this.filter = filter;
		this.loggers = loggers;
	}

	@Override
	public void append(LoggingEvent event) {
		String loggerName = event.getLoggerName();
		if(containsLogger(loggerName)) {
			// A traced request writes every event of a listed group, whatever its level.
			if(filter.isRequestTraced() == false) {
				Level oldLevel = findOldLevel(loggerName);
				// Lower syslog numbers are more severe. With the group set to INFO (6), a DEBUG
				// event (7) is dropped and WARN (4) is written.
				if(oldLevel.getSyslogEquivalent() < event.getLevel().getSyslogEquivalent()) {
					// Trace record has lower severity level than original logging group, don't trace.
					return;
				}
			}
			// Request is traced or trace record has higher severity level, perform tracing.
			super.append(event);
		}
	}

	/**
	 * Looks up whether the specified logging group is contained in the list of loggers whose traces must be written into the trace file. 
	 */
	private boolean containsLogger(String loggerName) {
		if(loggers.containsKey(loggerName)) {
			return true;
		} else {
			String parent = parentInLoggersList(loggerName);
			if(parent != null) {
				if(loggers.containsKey(parent)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Looks up the severity level of the most specific parent logging group that is contained in the list of loggers whose traces must be written into trace file.
	 */
	private Level findOldLevel(String loggerName) {
		// Fallback if neither the name nor an ancestor is listed.
		Level level = Logger.getRootLogger().getEffectiveLevel();
		
		if(loggers.containsKey(loggerName)) {
			level = loggers.get(loggerName);
		} else {
			String parent = parentInLoggersList(loggerName);
			if(parent != null) {
				level = loggers.get(parent);
			}
		}
		return level;
	}

	/**
	 * Looks up a logging group that is defined in the list of loggers whose traces must be written into the trace file. It is a parent to the specified logging group.
	 * e.g.: loggerName = .ljs.core.Performance. Possible parents .ljs.core.
	 */
	private String parentInLoggersList(String loggerName) {
		// getLogger creates the logger if absent, so the walk follows log4j's dot-separated
		// hierarchy up to the root.
		Logger originalLogger = Logger.getLogger(loggerName);
		Category logger = originalLogger.getParent();
		while(logger != null) {
			// The nearest listed ancestor wins: with "a" and "a.b" listed, "a.b.c" resolves to
			// "a.b".
			if(loggers.containsKey(logger.getName())) {
				// Parent logging group found.
				return logger.getName();
			}
			logger = logger.getParent();
		}
		// No (direct or higher order) parent to the logging group specified exists in the loggers list.
		return null;
	}
}
