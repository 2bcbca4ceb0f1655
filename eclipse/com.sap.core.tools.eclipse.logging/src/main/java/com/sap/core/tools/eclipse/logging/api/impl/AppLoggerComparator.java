package com.sap.core.tools.eclipse.logging.api.impl;

import com.sap.core.log.dev.app.logs.AppLogger;

import java.util.Comparator;

/**
 * Example: "a" comes before "B" because case is ignored. Null loggers and null names sort first.
 */
public class AppLoggerComparator implements Comparator<AppLogger> {

	@Override
	public int compare(AppLogger arg0, AppLogger arg1) {

		if (arg0 == null || arg1 == null) {
			return arg0 == null ? (arg1 == null ? 0 : -1) : 1;
		}

		String name0 = arg0.getName();
		String name1 = arg1.getName();

		if (name0 == null || name1 == null) {
			return name0 == null ? (name1 == null ? 0 : -1) : 1;
		}
		return name0.compareToIgnoreCase(name1);
	}
}
