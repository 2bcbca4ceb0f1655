package com.sap.core.deploy.client.standalone;

import com.sap.core.deploy.client.standalone.impl.PeriodicalScheduler;

/**
 * Task run periodically by a PeriodicalScheduler.
 */
public interface IPeriodicalScheduledRunnable<T> extends Runnable
{
	/**
	 * Returns the task's result. The two methods below build the results used when running fails
	 * with an exception or times out.
	 */
	T getResult();

	/**
	 * Returns instance of T which represents failed status.
	 * 
	 * @param t
	 * @return failed result
	 */
	T getFailedResult(Exception t);

	/**
	 * Returns instance of T which represents the timeout status.
	 * 
	 * @return timeout result
	 */
	T getTimeoutResult();

	/**
	 * Sets instance of PeriodicalScheduler. run method implementation can choose to use it or not.
	 * 
	 * @param scheduler
	 */
	void setWaitScheduler(PeriodicalScheduler<T> scheduler);
}
