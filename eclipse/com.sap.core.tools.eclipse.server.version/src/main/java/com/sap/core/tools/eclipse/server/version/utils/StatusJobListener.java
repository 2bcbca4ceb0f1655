package com.sap.core.tools.eclipse.server.version.utils;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;

/**
 * Keeps the result of the job it listens to, once the job is done.
 */
public class StatusJobListener extends JobChangeAdapter {

	private IStatus doneStatus;

	@Override
	public void done(IJobChangeEvent event) {
		doneStatus = event.getResult();
	}

	/**
	 * The job's result; null until the job is done.
	 */
	public IStatus getDoneStatus() {
		return doneStatus;
	}
}
