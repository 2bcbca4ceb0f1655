package com.sap.core.deploy.client.standalone.impl;

import com.sap.core.deploy.client.standalone.IPeriodicalScheduledRunnable;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Generic task scheduler, that schedules periodical execution of {@link Runnable} passed to it.
 * 
 * @param <T>
 *            {@link WaitResult} or {@link StatusResult}
 */
public class PeriodicalScheduler<T> {

	/**
	 * The single threaded {@link ScheduledExecutorService}
	 */
	private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

	/**
	 * based on the {@link ScheduledExecutorService} single threaded instance every execution is queued
	 */
	private ScheduledFuture<?> feature;

	/**
	 * operation result
	 */
	private T result = null;

	/**
	 * Command for conrete task to be executed
	 */
	private IPeriodicalScheduledRunnable<T> runnable;

	/**
	 * flag showing that the given timeout period is passed
	 */
	private boolean timeoutReached = false;

	public PeriodicalScheduler(IPeriodicalScheduledRunnable<T> runnable) {
		super();
		this.runnable = runnable;
		// The runnable gets a reference back to this scheduler so it can call stop() itself once
		// it has reached its end state.
		this.runnable.setWaitScheduler(this);
	}

	/**
	 * Start the scheduling of the periodical execution of runnable commands with correspondingly passed
	 * <b>executionsInterval</b>. After <b>stopTimeout</b> milliseconds all the executions are interepted.
	 * 
	 * @param executionsInterval
	 * @param stopTimeout
	 */
	public synchronized void startExecution(final long executionsInterval, final long stopTimeout) {
		// The first run starts at once (delay 0), and each later run starts executionsInterval ms
		// after the previous one ends. With a single thread, runs never overlap. Call this once
		// per instance: after stop() the executor is shut down.
		feature = scheduler.scheduleWithFixedDelay(runnable, 0, executionsInterval, TimeUnit.MILLISECONDS);

		// This timeout task runs on the same single thread, so it fires only between runs, never
		// during one. The flag is set before stop() so waitForFinishing reports the timeout
		// result.
		scheduler.schedule(new Runnable() {
			@Override
			public void run() {
				timeoutReached = true;
				stop();
			}
		}, stopTimeout, TimeUnit.MILLISECONDS);
	}

	/**
	 * the method blocks until the execution of commands inside the task is finished
	 * 
	 * @return the timeout result if the timeout was reached, otherwise the result of the runnable
	 */
	public T waitForFinishing() {
		try {
			// A periodic future never completes normally, so get() returns only through
			// cancellation or an exception. startExecution must have been called first.
			feature.get();
		} catch (CancellationException e) {
			// task cancelled by stop(), either after finishing or due to timeout
		} catch (InterruptedException e) {
			return runnable.getFailedResult(e);
		} catch (ExecutionException e) {
			return runnable.getFailedResult(e);
		}

		if (timeoutReached) {
			result = runnable.getTimeoutResult();
		} else {
			result = runnable.getResult();
		}

		return result;
	}

	public synchronized void stop() {
		// cancel(true) interrupts a run in progress. shutdownNow also drops the pending timeout
		// task, so a stop from the runnable cannot later be reported as a timeout.
		feature.cancel(true);
		scheduler.shutdownNow();
	}
}
