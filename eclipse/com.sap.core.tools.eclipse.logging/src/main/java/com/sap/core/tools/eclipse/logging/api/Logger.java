/*
 * Level changes replace the wrapped AppLogger with a new one that has the same name. After
 * setLevel, getAppLogger therefore returns a different object from the one passed to the
 * constructor.
 */
package com.sap.core.tools.eclipse.logging.api;

import com.sap.core.log.dev.app.logs.AppLogger;

import org.apache.log4j.Level;

/**
 * Represents app logger, wraps {@link AppLogger} and bridges with UI
 */
public class Logger {

	private AppLogger appLogger;

	public Logger(AppLogger appLogger) {
		this.appLogger = appLogger;
	}

	public void setLevel(Level level) {
		this.appLogger = new AppLogger(this.appLogger.getName(), level.toString());
	}

	public AppLogger getAppLogger() {
		return this.appLogger;
	}

	public String getLevel() {
		return this.appLogger.getLevel();
	}

	public String getName() {
		return this.appLogger.getName();
	}
}
