package com.sap.core.js.monitoring;

/**
 * MBeans optionally implementing this interface can hook up during un-registration and perform a timer termination.
 *
 */
public interface MBeanTimerFinalizer {
	/**
	 * Terminate the timers in the MBean.
	 *
	 */
	void terminateTimers();
}
