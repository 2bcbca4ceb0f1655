package com.sap.core.log.dev.app.logs;

/**
 * A logger of an application and its level.
 */
public class AppLogger {
	private String name;
	private String level;

	public AppLogger(String name, String level) {
		this.name = name;
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public String getLevel() {
		return level;
	}
}
