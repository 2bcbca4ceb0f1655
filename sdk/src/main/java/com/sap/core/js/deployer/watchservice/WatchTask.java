/*
 * Runs on its own thread and polls a FileSystemChecker. Each round sleeps updateInterval
 * milliseconds, then calls check(), and logs any exception without stopping.
 */
package com.sap.core.js.deployer.watchservice;

import org.apache.log4j.Logger;
import org.eclipse.virgo.util.io.FileSystemChecker;

public class WatchTask implements Runnable {

	private Logger logger = Logger.getLogger(WatchTask.class);

	private FileSystemChecker fsChecker;
	private String path;
	private long updateInterval;

	public WatchTask(final FileSystemChecker fsChecker, final String path,
			final long updateInterval) {
		this.fsChecker = fsChecker;
		this.path = path;
		this.updateInterval = updateInterval;
	}

	@Override
	public final void run() {
		while (true) {
			if (Thread.currentThread().isInterrupted()) {
				break;
			}
			// An interrupt during sleep throws and clears the flag, so the catch must break. The
			// isInterrupted test catches interrupts that arrive during check().
			try {
				Thread.sleep(updateInterval);
			} catch (InterruptedException e) {
				break;
			}
			try {
				this.fsChecker.check();
			} catch (Exception e) {
				logger.error(new StringBuilder("Error watching directory [")
						.append(path).append("].").toString(), e);
			}
		}
	}
}
