/*
 * Orders loggers by name, ignoring case. A null logger sorts before any other, and among non-null
 * loggers a null name sorts first.
 */
package com.sap.core.tools.eclipse.logging.api.impl;

import com.sap.core.log.dev.app.logs.AppLogger;

import java.util.Comparator;

public class AppLoggerComparator implements Comparator<AppLogger> {

	@Override
	public int compare(AppLogger logger0, AppLogger logger1) {

		if (logger0 == null || logger1 == null) {
			return logger0 == null ? (logger1 == null ? 0 : -1) : 1;
		}

		String name0 = logger0.getName();
		String name1 = logger1.getName();

		if (name0 == null || name1 == null) {
			return name0 == null ? (name1 == null ? 0 : -1) : 1;
		}
		return name0.compareToIgnoreCase(name1);
	}
}
