/*
 * Holds one component's log settings: account, application and component names plus a list of
 * AppLogger entries, read back through plain getters.
 */
package com.sap.core.log.dev.app.logs;

import java.util.List;

public class AppLogConfiguration {
	private String account;
	private String application;
	private String component;
	
	private List<AppLogger> loggers;
	
	private AppLogConfiguration() {}
	
	public AppLogConfiguration(String account, String application, String component, List<AppLogger> loggers) {
		this.account = account;
		this.application = application;
		this.component = component;
		// The list is stored as given and getLoggers returns it without a copy, so later changes
		// by the caller show through.
		this.loggers = loggers;
	}

	public String getAccount() {
		return account;
	}

	public String getApplication() {
		return application;
	}

	public String getComponent() {
		return component;
	}

	public List<AppLogger> getLoggers() {
		return loggers;
	}
}
