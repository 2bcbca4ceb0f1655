/*
 * Orders log files by last-modified time, oldest first; callers reverse the sorted list to show
 * the newest first.
 */
package com.sap.core.tools.eclipse.logging.api.impl;

import com.sap.core.log.dev.app.logs.AppLogFile;

import java.util.Comparator;

public class AppLogFileComparator implements Comparator<AppLogFile> {

	@Override
	public int compare(AppLogFile logFile0, AppLogFile logFile1) {
		final Long date0 = new Long(logFile0.getLastModified());
		final Long date1 = new Long(logFile1.getLastModified());

		return date0.compareTo(date1);
	}

}
