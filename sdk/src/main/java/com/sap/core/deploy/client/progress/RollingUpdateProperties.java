/*
 * Tracks process counts during a rolling update: old processes running, stopping or disabled, new
 * processes running or starting, and the total running. Every counter is seeded with 0 by the
 * constructor, and the increment and decrement methods read, adjust and write back the boxed
 * Integer. Only the old-running decrement and the new-running increment also move the total.
 */
package com.sap.core.deploy.client.progress;

import com.sap.core.deploy.client.Result;

public class RollingUpdateProperties extends LifecycleOperationProperties {

	private static final long serialVersionUID = 1142396992093879793L;

	/**
	 * This constant name is spelled with a doubled "C", but its stored key string is
	 * "OLD_PROCESSES_RUNNING".
	 */
	public static final String OLD_PROCCESSES_RUNNING_KEY = "OLD_PROCESSES_RUNNING";
	public static final String OLD_PROCESSES_STOPPING_KEY = "OLD_PROCESSES_STOPPING";
	public static final String OLD_PROCESSES_DISABLED_KEY = "OLD_PROCESSES_DISABLED";
	
	public static final String NEW_PROCESSES_RUNNING_KEY = "NEW_PROCESSES_RUNNING";
	public static final String NEW_PROCESSES_STARTING_KEY = "NEW_PROCESSES_STARTING";
	
	public static final String TOTAL_PROCESSES_RUNNING_KEY = "TOTAL_PROCESSES_RUNNING";
	
	public RollingUpdateProperties(String processId, Result result, long executionTime) {
		super(processId, result, executionTime);
		// The zero seeds let the increment and decrement methods unbox values without hitting
		// null.
		put(OLD_PROCCESSES_RUNNING_KEY, 0);
		put(OLD_PROCESSES_STOPPING_KEY, 0);
		put(NEW_PROCESSES_RUNNING_KEY, 0);
		put(NEW_PROCESSES_STARTING_KEY, 0);
		put(OLD_PROCESSES_DISABLED_KEY, 0);
		put(OLD_PROCESSES_DISABLED_KEY, 0);
		put(TOTAL_PROCESSES_RUNNING_KEY, 0);
	}

	public Integer getOldProccessesRunning() {
		return getProperty(OLD_PROCCESSES_RUNNING_KEY, Integer.class);
	}
	/**
	 * Old-running and total move together. For example, with old at 3 and total at 3, one call
	 * leaves both at 2.
	 */
	public void decrementOldProccessesRunning() {
		put(OLD_PROCCESSES_RUNNING_KEY,
				getProperty(OLD_PROCCESSES_RUNNING_KEY, Integer.class) - 1);
		put(TOTAL_PROCESSES_RUNNING_KEY,
				getProperty(TOTAL_PROCESSES_RUNNING_KEY, Integer.class) - 1);
	}
	
	public Integer getTotalProccessesRunning() {
		return getProperty(TOTAL_PROCESSES_RUNNING_KEY, Integer.class);
	}
	
	/**
	 * Hashtable refuses null, so a null argument throws NullPointerException.
	 */
	public void setTotalProccessesRunning(Integer totalProcessesRunning) {
		put(TOTAL_PROCESSES_RUNNING_KEY, totalProcessesRunning);
	}

	public Integer getOldProccessesStopping() {
		return getProperty(OLD_PROCESSES_STOPPING_KEY, Integer.class);
	}
	
	/**
	 * The stopping counter is independent of the total. A process counted here still counts as
	 * running until the old-running decrement is called.
	 */
	public void incrementOldProccessesStopping() {
		put(OLD_PROCESSES_STOPPING_KEY,
				getProperty(OLD_PROCESSES_STOPPING_KEY, Integer.class) + 1);
	}
	
	public void decrementOldProccessesStopping() {
		put(OLD_PROCESSES_STOPPING_KEY,
				getProperty(OLD_PROCESSES_STOPPING_KEY, Integer.class) - 1);
	}

	public Integer getOldProccessesDisabled() {
		return getProperty(OLD_PROCESSES_DISABLED_KEY, Integer.class);
	}
	
	public void incrementOldProccessesDisabled() {
		put(OLD_PROCESSES_DISABLED_KEY, getProperty(OLD_PROCESSES_DISABLED_KEY, Integer.class) + 1);
	}
	
	public void decrementOldProccessesDisabled() {
		put(OLD_PROCESSES_DISABLED_KEY, getProperty(OLD_PROCESSES_DISABLED_KEY, Integer.class) - 1);
	}
	
	public Integer getNewProccessesRunning() {
		return getProperty(NEW_PROCESSES_RUNNING_KEY, Integer.class);
	}
	
	/**
	 * Adds one to both new-running and total. Continuing the example, with total at 2 this makes
	 * new 1 and total 3.
	 */
	public void incrementNewProccessesRunning() {
		put(NEW_PROCESSES_RUNNING_KEY, getProperty(NEW_PROCESSES_RUNNING_KEY, Integer.class) + 1);
		put(TOTAL_PROCESSES_RUNNING_KEY,
				getProperty(TOTAL_PROCESSES_RUNNING_KEY, Integer.class) + 1);
	}

	public Integer getNewProccessesStarting() {
		return getProperty(NEW_PROCESSES_STARTING_KEY, Integer.class);
	}
	
	public void incrementNewProccessesStarting() {
		put(NEW_PROCESSES_STARTING_KEY, getProperty(NEW_PROCESSES_STARTING_KEY, Integer.class) + 1);
	}
	
	public void decrementNewProccessesStarting() {
		put(NEW_PROCESSES_STARTING_KEY, getProperty(NEW_PROCESSES_STARTING_KEY, Integer.class) - 1);
	}

	/**
	 * This sets only the old-running counter. The total is not adjusted, so callers must keep it
	 * in step through setTotalProccessesRunning.
	 */
	public void setOldProccessesRunning(Integer oldProcessesRunning) {
		put(OLD_PROCCESSES_RUNNING_KEY, oldProcessesRunning);		
	}

}
