package com.sap.core.deploy.client.utils;

import com.sap.core.deploy.client.publicrest.exceptions.DeployTimeoutReachedException;

import java.util.Timer;

/**
 *
 * Util that makes the possibility of deploy timeout.
 * If timeout is set DeployTimeoutUtil can cancel the deploy if the
 * execution takes too long (when timeout is reached)  
 */
public class DeployTimeoutUtil  {

	private static final int MILLISECONDS_IN_SECOND = 1000;
	
	/**
	 * Held in milliseconds; setDeployTimeout turns 30 seconds into 30000.
	 */
	private static long deployTimeout; // provided in seconds by user and transferred to milliseconds
	private static volatile boolean isTimeoutReached = false;
		private static Timer timer;

	/**
	 * Nothing interrupts a running deploy; it stops only where callers invoke this check after the
	 * timer has fired.
	 */
	public static void cancelIfDeployTimeoutReached() {
		if (DeployTimeoutUtil.isTimeoutReached()) {
			throw new DeployTimeoutReachedException();
	
		}
	}

	public static void setDeployTimeout(long timeout) {
		deployTimeout = timeout*MILLISECONDS_IN_SECOND;
	}

	public static long getDeployTimeout() {
		return deployTimeout;
	}

	/**
	 * sets whether the deploy timeout has been reached
	 * @param isReached
	 */
	public static void setIsTimeoutReached(boolean isReached) {
		isTimeoutReached = isReached;
	}

	public static boolean isTimeoutReached() {
		return isTimeoutReached;
	}

	/** Sets TimeoutTask to the timer.
	 * Timer is used to schedule executions in the future (estimated time is equal 
	 * to timeout), so when the specified time is reached 
	 * TimeoutTask is executed and sets the flag to inform that the time is out
	 */
	public static void scheduleDeployTimeout() {
		// A daemon timer, so a pending timeout does not keep the JVM alive after the deploy ends.
		// Each call creates a new timer.
		if (timer != null) {
			timer.cancel();
		}
		isTimeoutReached = false;
		timer = new Timer(true);
		// The delay equals the timeout; a negative value makes Timer.schedule throw
		// IllegalArgumentException.
		timer.schedule(new TimeoutTask(deployTimeout), deployTimeout);	
	}
}
