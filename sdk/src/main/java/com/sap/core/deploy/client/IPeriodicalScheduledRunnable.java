/*
 * Declares a Runnable that also supplies a result of type T for success, for a given exception or
 * for a timeout, and accepts the PeriodicalScheduler that drives it.
 */
package com.sap.core.deploy.client;

import com.sap.core.deploy.client.impl.PeriodicalScheduler;

public interface IPeriodicalScheduledRunnable<T> extends Runnable {

	T getResult();

    T getFailedResult(Exception e);

    T getTimeoutResult();

	void setWaitScheduler(PeriodicalScheduler<T> scheduler);

}
