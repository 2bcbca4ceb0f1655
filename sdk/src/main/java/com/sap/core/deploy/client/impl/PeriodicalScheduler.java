package com.sap.core.deploy.client.impl;

import com.sap.core.deploy.client.IPeriodicalScheduledRunnable;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Scheduler implementation which executes a {@link IPeriodicalScheduledRunnable} repeatedly
 * until timeout is reached or runnable gets stopped.
 * 
 * @param <T> The type of the operation result of the {@link IPeriodicalScheduledRunnable} 
 *
 */
public class PeriodicalScheduler<T> {
	
	/**
	 * The executor service.
	 */
	private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
	/**
	 * The booked task.
	 */
	private ScheduledFuture<?> feature;
	/**
	 * Operation result
	 */
	private T result = null;
	/**
	 * The {@link IPeriodicalScheduledRunnable} which should be executed repeatedly.
	 */
	private IPeriodicalScheduledRunnable<T> runnable;
	/**
	 * Flag to determine, of scheduled executions where stopped because of reached timeout.
	 */
	private boolean timeoutReached = false;
	
	/**
	 * Constructor of {@link PeriodicalScheduler}
	 * 
	 * @param runnable
	 */
	public PeriodicalScheduler(IPeriodicalScheduledRunnable<T> runnable) {
		this.runnable = runnable;
		runnable.setWaitScheduler(this);
		
	}

	/**
	 * Starts execution of configured runnable, from now on, repeatedly with delay <code>executionInterval</code> 
	 * milliseconds between the termination of one execution and the commencement of the next.
	 * 
	 * @param executionsInterval
	 * @param stopTimeout
	 */
	public synchronized void startExecution(long executionsInterval, long stopTimeout) {
		// The initial delay of 0 runs the first check at once. The executor has a single thread,
		// so runs never overlap, and the timeout task below can only fire between two runs.
		feature = scheduler.scheduleWithFixedDelay(this.runnable, 0, executionsInterval, TimeUnit.MILLISECONDS);
		scheduler.schedule(new Runnable(){
			
			@Override
			public void run() {
				// The flag is set before stopping so that waitForFinishing returns the timeout
				// result instead of getResult().
				timeoutReached = true;
				stop();
				
			}
		}, stopTimeout, TimeUnit.MILLISECONDS);
		
	}
	
	/**
	 * Waits until internal {@link ScheduledFuture} has finished, if an exception occurs
	 * {@link IPeriodicalScheduledRunnable#getFailedResult(Exception)} will be called
	 * to get failed operation result.
	 * If timeout was reached, {@link IPeriodicalScheduledRunnable#getTimeoutResult()}
	 * will be called to get timeout operation result.
	 * Otherwise {@link IPeriodicalScheduledRunnable#getResult()} will be called to get positive operation result.
	 * @return The resulting value
	 */
	public T waitForFinishing() {
		try {
			// A periodic task never completes normally. get() returns only through
			// CancellationException after stop(), or through ExecutionException when a run throws.
			feature.get();
		} catch (CancellationException e) {
			//Ignore, the execution was stopped
		} catch (InterruptedException e) {
			return runnable.getFailedResult(e);
		} catch (ExecutionException e) {
			return runnable.getFailedResult(e);
		}
		// timeoutReached is read only after get() has returned, which happens after stop() has
		// been called.
		if(timeoutReached){
			result = runnable.getTimeoutResult();
		} else {
			result = runnable.getResult();
		}

		return result;
	}

	/**
	 * Stops the scheduled execution of the configured runnable.
	 */
	public synchronized void stop() {
		feature.cancel(true);
		// shutdownNow also drops the pending timeout task, so a normal stop is never followed by a
		// timeout.
		scheduler.shutdownNow();
	}
}
