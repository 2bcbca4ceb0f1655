/*
 * Lists the log files of an account's application: one directory is read as a single component, or
 * each subdirectory of the log directory is read as a component named after it. Files pass an
 * AppLogsFilter, the default one when none is given, and each accepted file becomes an entry
 * through AppLogFileFactory.
 */
package com.sap.core.log.dev.app.logs;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class AppLogs {

	private static final AppLogsFilter DEFAULT_APP_LOGS_FILTER = new AppLogsFilter();

	private String account;
	private String application;
	private String component;
	private List<AppLogFile> logFiles;

	private AppLogs() {
	}

	@Deprecated
	public AppLogs(File logDir, String requestPath) {
		// For /acc/app/comp the split gives an empty first element, so account is index 1 and
		// component index 3; /acc/app leaves component null, and fewer segments throw
		// ArrayIndexOutOfBoundsException.
		String[] appAttributes = requestPath.split("/");
		this.account = appAttributes[1];
		this.application = appAttributes[2];
		if (appAttributes.length < 4) {
			this.component = null;
		} else {
			this.component = appAttributes[3];
		}
		//applying default filter for backwards compatibility
		readFiles(logDir, null);
	}

	public AppLogs(File logDir, String account, String application) {
		this(logDir, account, application, null, null);
	}

    public AppLogs(File logDir, String account, String application, AppLogsFilter filter) {
        this(logDir, account, application, null, filter);
    }

	public AppLogs(File logDir, String account, String application, String component) {
		this(logDir, account, application, component, null);
	}

	public AppLogs(File logDir, String account, String application, String component, AppLogsFilter filter) {
		this.account = account;
		this.application = application;
		this.component = component;
		readFiles(logDir, filter);
	}

	public String getAccount() {
		return account;
	}

	public String getApplication() {
		return application;
	}

	public List<AppLogFile> getLogFiles() {
		return logFiles;
	}

	private void readFiles(File logDir, AppLogsFilter filter) {
		// Set before the checks so each public constructor leaves an empty, not null, list when
		// the directory is missing.
		logFiles = new LinkedList<AppLogFile>();

		if (logDir == null || !logDir.exists()) {
			return;
		}

		if (component != null) {
			// With a component given, logDir itself is read as that component's directory, not a
			// subdirectory of it.
			readComponentFiles(logDir, component, filter);
		} else {
            // Reads all logs of components
			for (File dir : logDir.listFiles()) {
				if (dir.isDirectory()) {
					readComponentFiles(dir, dir.getName(), filter);
				}
			}
		}
	}

	private void readComponentFiles(File componentDir, String componentName, AppLogsFilter filter) {
		for (File componentFile : componentDir.listFiles(filter == null ? DEFAULT_APP_LOGS_FILTER : filter)) {
            AppLogFile f = AppLogFileFactory.create(componentFile, componentName);
            if (f != null) {
                logFiles.add(f);
            }
		}
	}
}
