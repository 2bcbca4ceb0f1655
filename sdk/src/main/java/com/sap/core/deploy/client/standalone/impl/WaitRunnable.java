package com.sap.core.deploy.client.standalone.impl;

import com.sap.core.deploy.client.standalone.IPeriodicalScheduledRunnable;
import com.sap.core.deploy.client.standalone.WaitResult;
import com.sap.core.deploy.client.standalone.progress.IProgressListener;
import com.sap.core.deploy.client.standalone.progress.OperationNotification;
import com.sap.core.deploy.client.standalone.progress.OperationStatus;
import com.sap.core.deploy.client.standalone.progress.OperationType;
import com.sap.core.deploy.client.standalone.progress.RollingUpdateProperties;

import java.util.concurrent.TimeUnit;

/**
 * {@link Runnable} task that can be scheduled for execution by {@link ScheduledExecutorService}.
 */
public class WaitRunnable implements IPeriodicalScheduledRunnable<WaitResult> {

	private PeriodicalScheduler<WaitResult> scheduler;

	private IProgressListener progressListener;

	/**
	 * Beginnning of the watied operation. Time is measured in milliseconds.
	 */
	private long startedTime;

	/**
	 * Wait time. Measured in milliseconds
	 */
	private long waitTime;

	RollingUpdateProperties properties;

	/**
	 * Instance of the {@link WaitResult}. {@code null} if the {@link WaitRunnable} was not terminated.
	 */
	private WaitResult result = null;

	/**
	 * startedTime is in milliseconds since the epoch, while waitTime is given in seconds. For
	 * example, 30 becomes 30000 ms.
	 */
	public WaitRunnable(IProgressListener listener, long startedTime, long waitTime,
			RollingUpdateProperties props) {
		super();
		this.progressListener = listener;
		this.startedTime = startedTime;

		// wait time is passed in seconds, which is why we need conversion to millis
		this.waitTime = TimeUnit.MILLISECONDS.convert(waitTime, TimeUnit.SECONDS);
		this.properties = props;
	}

	@Override
	public void run() {
		long time = System.currentTimeMillis();
		// Uses >=, so a waitTime of 0 finishes on the first run. Code 0 marks a completed wait.
		if ((time - startedTime) >= waitTime) {
			result = new WaitResult(0);
			// Stopping here cancels the future, so waitForFinishing returns this result instead of
			// the timeout result with code 1.
			scheduler.stop();
		} else if (progressListener != null) {
			RollingUpdateProperties clonedProperties = (RollingUpdateProperties) properties.clone();
			clonedProperties.setExecutionTime(time - startedTime);
			OperationNotification notification = new OperationNotification(OperationType.WAIT, OperationStatus.RUNNING,
					clonedProperties);
			progressListener.onOperationNotification(notification);
		}
	}

	@Override
	public WaitResult getResult() {
		return this.result;
	}

	@Override
	public WaitResult getFailedResult(Exception e) {
		return new WaitResult(e);
	}

	@Override
	public WaitResult getTimeoutResult() {
		return new WaitResult(1, "Waiting operation reached timeout.");
	}

	@Override
	public void setWaitScheduler(PeriodicalScheduler<WaitResult> scheduler) {
		this.scheduler = scheduler;
	}
}
