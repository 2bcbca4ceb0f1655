package com.sap.core.deploy.client.impl;

import com.sap.core.deploy.client.IPeriodicalScheduledRunnable;
import com.sap.core.deploy.client.WaitResult;
import com.sap.core.deploy.client.progress.IProgressListener;
import com.sap.core.deploy.client.progress.OperationNotification;
import com.sap.core.deploy.client.progress.OperationStatus;
import com.sap.core.deploy.client.progress.OperationType;
import com.sap.core.deploy.client.progress.RollingUpdateProperties;

import java.util.concurrent.TimeUnit;

/**
 * Runnable implementation which waits for a configured time and the stops the {@link PeriodicalScheduler}.
 *
 *
 */
public class WaitRunnable implements IPeriodicalScheduledRunnable<WaitResult>{

	/**
	 * Scheduler which should be stopped after configured wait time is reached.
	 */
	private PeriodicalScheduler<WaitResult> scheduler;

	/**
	 * Progress listener which should be informed.
	 */
	private IProgressListener progressListener;

	/**
	 * TimeStamp of started time of operation.
	 */
	private long startedTime;

	/**
	 * Wait time in milliseconds.
	 */
	private long waitTime;

	/**
	 * Notification entity which contains wait operation execution time.
	 */
	RollingUpdateProperties properties;

	/**
	 * Wait operation result, be default it will be null.
	 */
	private WaitResult result = null;

	/**
	 * Constructor of {@link WaitRunnable}
	 *
	 * @param listener
	 * @param startedTime
	 * @param waitTime
	 *            Wait time in seconds.
	 * @param props
	 */
	public WaitRunnable(IProgressListener listener, long startedTime, long waitTime, RollingUpdateProperties props){
		this.progressListener = listener;
		this.startedTime = startedTime;
		// The argument is in seconds and is stored in milliseconds, for example 30 becomes 30000.
		// TimeUnit.convert saturates at Long.MAX_VALUE instead of overflowing.
		this.waitTime = TimeUnit.MILLISECONDS.convert(waitTime, TimeUnit.SECONDS);
		this.properties = props;
	}

	/**
	 * If the wait time has elapsed, the {@link PeriodicalScheduler} will be stopped, otherwise the progress listener
	 * will be informed.
	 */
	@Override
	public void run() {

		long time = System.currentTimeMillis();
		// The first run happens immediately, so a wait time of 0, or one that has already passed
		// since startedTime, finishes on the first run.
		if((time - startedTime) >= waitTime){
			// The result is set before stopping, so waitForFinishing reads it through getResult().
			// If the scheduler timeout stops the wait first, getTimeoutResult() is returned
			// instead and this result stays null.
			result = new WaitResult(0);
			scheduler.stop();
		} else {
			if(progressListener != null){
				// Each notification gets its own copy, so the shared properties are never
				// modified.
				RollingUpdateProperties rollingUpdateProperties = (RollingUpdateProperties) properties.clone();
				rollingUpdateProperties.setExecutionTime(time - startedTime);
				OperationNotification updateNotification =
						new OperationNotification(OperationType.WAIT,
								OperationStatus.RUNNING,
								rollingUpdateProperties);

				progressListener.onOperationNotification(updateNotification);
			}
		}

	}

	/**
	 * @return the {@link WaitResult} set once the wait time has elapsed, otherwise null.
	 */
	@Override
	public WaitResult getResult() {
		return result;
	}

	/**
	 * Returns a new {@link WaitResult} indicating the failed state.
	 */
	@Override
	public WaitResult getFailedResult(Exception e) {
		return new WaitResult(e);
	}

	/**
	 * Returns a new {@link WaitResult} indicating a timeout.
	 */
	@Override
	public WaitResult getTimeoutResult() {
		// Code 1 distinguishes a timeout from the code 0 that run() sets when the wait completes.
		return new WaitResult(1, "Waiting operation reached timeout.");
	}

	/**
	 * Sets the configured {@link PeriodicalScheduler}
	 */
	@Override
	public void setWaitScheduler(PeriodicalScheduler<WaitResult> scheduler) {
		this.scheduler = scheduler;

	}

}
