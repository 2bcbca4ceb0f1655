package com.sap.core.service.auditlog.impl;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecoveryMessageScheduller {
	private static Logger logger = LoggerFactory.getLogger(RecoveryMessageScheduller.class);

	private static RecoveryMessageScheduller instance = null;

	/**
	 * Lazily creates the single instance shared by the success and error reporting paths.
	 */
	protected static RecoveryMessageScheduller getInstance() {
		if (instance == null) {
			synchronized (RecoveryMessageScheduller.class) {
				if (instance == null) {
					instance = new RecoveryMessageScheduller();
				}
			}
		}

		return instance;
	}

	/**
	 * One thread, so recovery jobs never run in parallel.
	 */
	private final ScheduledExecutorService recoveryScheduler = Executors.newScheduledThreadPool(1, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = Executors.defaultThreadFactory().newThread(r);
			t.setDaemon(true);
			return t;
		}
	});
	private ScheduledFuture<?> handler = null;

	public void scheduleRecoveryAuditlogMessage() {
		Runnable messageLogger = new MessageLoggerJob();
		long delay = 30;
		TimeUnit unit = TimeUnit.MINUTES;
		// Overwrites handler, so callers cancel the previous job first; reportError does so.
		handler = recoveryScheduler.schedule(messageLogger, delay, unit);
	}

	public void stopShceduledRecoveryThreadIfAvailable() {
		// A local copy, so the null check and the cancel act on the same future.
		ScheduledFuture<?> myHandler = handler;

		if (myHandler != null) {

			// 'true' as parameter can be used if we have following objectives:
			// 1.cancel currently running scheduled task
			// 2.close resources opened internaly by this recovery thread.
			// as this thread just sending messages to auditlog and doing
			// nothing else we can close it w/o problems and we can make
			// recursive recovery until we have availability of server
			boolean isAlreadyCanceledExecution = !myHandler.cancel(false);
			// cancel(false) lets a job that is already running finish; only a pending one is
			// dropped.
			logger.info("Canceling execution of the recovery Message Scheduller. Already canceled:"
					+ isAlreadyCanceledExecution);
			// Cleared so that a second call does nothing.
			this.handler = null;
		}
	}
}
