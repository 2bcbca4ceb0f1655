/*
 * Prints a message, then has a ProgressMonitor run a Spinner task repeatedly in the background
 * until stopped; call startMonitor before stopMonitor.
 */
package com.sap.core.extensions.service.cmd.commands.progress;

import com.sap.jpaas.infrastructure.console.progress.ProgressMonitor;
import com.sap.jpaas.infrastructure.console.progress.Spinner;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class OperationProgressMonitor {

	/**
	 * Both the first delay and the gap between runs, in milliseconds (2000).
	 */
	private static final int SLEEP_PERIOD = 2*1000;
	private final String message;
	private ProgressMonitor monitor;
	private ScheduledFuture progressHandler;

	public OperationProgressMonitor(String message) {
		this.message = message;
	}

	public void startMonitor() {
		monitor = new ProgressMonitor();
		System.out.print(message);
		progressHandler = monitor.scheduleWithFixedDelay(new Spinner(new char[] { '.' }, false), SLEEP_PERIOD, SLEEP_PERIOD, TimeUnit.MILLISECONDS);
	}

	public void stopMonitor() {
		// Null only before startMonitor runs, so stopping first does nothing.
		if (progressHandler != null) {
			// Passing true interrupts the Spinner if it is running.
			progressHandler.cancel(true);
			monitor.shutdown();
		}
	}
}
