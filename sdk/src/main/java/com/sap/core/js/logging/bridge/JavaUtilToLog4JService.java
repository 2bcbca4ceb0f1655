/*
 * Swaps out the handlers of the java.util.logging root logger for one given handler, and later
 * puts them back. start saves the root level and the current handlers, removes those handlers and
 * installs the active handler at the requested level. stop adds the saved handlers back and
 * restores the saved level. The oldHandlers array also serves as the started flag: while it is
 * non-null, a second start is ignored; before start, stop does nothing.
 */
package com.sap.core.js.logging.bridge;

import com.sap.core.js.logging.interf.LoggerFacade;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

// Bridges java.util.logging.Logger to Log4j.
public class JavaUtilToLog4JService {
	// handler installed on the root logger
	private final Handler	activeHandler;
	// set of active root handlers at the beginning
	private Handler[]		oldHandlers;
	private final Logger	rootJavaLogger;
	private Logger			javaLogger	= null;
	// root logger level at the beginning
	private Level			oldLevel;

	public JavaUtilToLog4JService(Handler handler, LoggerFacade loggerFacade) {
		super();
		// Asking the facade for the empty name is how the root logger is requested.
		rootJavaLogger = loggerFacade.getJavaLogger("");
		this.activeHandler = handler;
		this.javaLogger = loggerFacade
				.getJavaLogger(JavaUtilToLog4JService.class.getName());
	}

	public void start(Level level) {
		// Returning here keeps a second start from saving the bridge's own handler as one of the
		// old handlers.
		if (this.oldHandlers != null) {
			return;
		}
		try {
			this.oldLevel = rootJavaLogger.getLevel();
			removeAllHandlers(rootJavaLogger);
			addHandler(rootJavaLogger, level);
		} catch (Exception exc) {
			this.javaLogger.log(Level.SEVERE, "start() failed", exc);
		}
	}

	public void stop() {
		try {
			this.revertOldHandlers();
		} catch (SecurityException e) {
			System.err.println("Unable to revert old handlers");
			e.printStackTrace();
		}
	}

	private void removeAllHandlers(Logger rootLogger) {
		Handler[] handlers = rootLogger.getHandlers();
		// The handlers are copied before removal so that revertOldHandlers can re-add exactly this
		// set.
		this.oldHandlers = new Handler[handlers.length];
		System.arraycopy(handlers, 0, this.oldHandlers, 0, handlers.length);
		for (Handler handler : handlers) {
			rootLogger.removeHandler(handler);
		}
	}

	// adds handler at given logging level
	private void addHandler(Logger rootLogger, Level level) {
		// The level is set on both the handler and the root logger, so records below it are
		// dropped at the logger before any handler sees them.
		activeHandler.setLevel(level);
		rootLogger.addHandler(activeHandler);
		rootLogger.setLevel(level);
	}

	private void revertOldHandlers() {
		if (this.oldHandlers == null) {
			return;
		}
		rootJavaLogger.removeHandler(this.activeHandler);
		for (Handler oldHandler : this.oldHandlers) {
			rootJavaLogger.addHandler(oldHandler);
		}
		rootJavaLogger.setLevel(this.oldLevel);
		// Clearing the array last lets a later start capture and replace the handlers again.
		this.oldHandlers = null;
	}

}
