/*
 * Extends the lifecycle properties with counters for a rolling update: old processes running,
 * stopping and disabled, new processes running and starting, and a total of processes running.
 * Every counter starts at zero. The increment and decrement methods read the current Integer,
 * adjust it and store it back, while the setters replace a count outright.
 */
package com.sap.core.deploy.client.standalone.progress;

import com.sap.core.deploy.client.standalone.Result;

public class RollingUpdateProperties extends LifecycleOperationProperties {

	/** serialVersionUID */
	private static final long serialVersionUID = 1142396992093879793L;

	/**
	 * OLD PROCESSES RUNNING
	 */
	public static final String OLD_PROCCESSES_RUNNING_KEY = "OLD_PROCESSES_RUNNING";

	/**
	 * OLD PROCESSES STOPPING
	 */
	public static final String OLD_PROCESSES_STOPPING_KEY = "OLD_PROCESSES_STOPPING";

	/**
	 * OLD PROCESSES DISABLED
	 */
	public static final String OLD_PROCESSES_DISABLED_KEY = "OLD_PROCESSES_DISABLED";

	/**
	 * NEW PROCESSES RUNNING
	 */
	public static final String NEW_PROCESSES_RUNNING_KEY = "NEW_PROCESSES_RUNNING";

	/**
	 * NEW PROCESSES STARTING
	 */
	public static final String NEW_PROCESSES_STARTING_KEY = "NEW_PROCESSES_STARTING";
	
	/**
	 * TOTAL PROCESSES RUNNING
	 */
	public static final String TOTAL_PROCESSES_RUNNING_KEY = "TOTAL_PROCESSES_RUNNING";
	

	/**
	 * Constructor
	 * @param processId
	 * @param result
	 * @param executionTime
	 */
	public RollingUpdateProperties(String processId, Result result,
			long executionTime) {
		super(processId,result,executionTime);
		
		// Each counter must be present before any increment or decrement, because those methods
		// unbox the stored Integer and would throw NullPointerException on a missing key.
		put(OLD_PROCCESSES_RUNNING_KEY, 0);
		put(OLD_PROCESSES_STOPPING_KEY, 0);
		put(NEW_PROCESSES_RUNNING_KEY,0);
		put(NEW_PROCESSES_STARTING_KEY, 0);
		put(OLD_PROCESSES_DISABLED_KEY, 0);
		put(OLD_PROCESSES_DISABLED_KEY, 0);
		
		put(TOTAL_PROCESSES_RUNNING_KEY, 0);
	}
	
	public Integer getOldProccessesRunning()  {
		return getProperty(OLD_PROCCESSES_RUNNING_KEY, Integer.class);
	}
	
	/**
	 * Stopping an old process lowers both its own count and the total, and nothing here prevents
	 * either from going below zero.
	 */
	public void decrementOldProccessesRunning() {
		put(OLD_PROCCESSES_RUNNING_KEY, getProperty(OLD_PROCCESSES_RUNNING_KEY, Integer.class) - 1);
		put(TOTAL_PROCESSES_RUNNING_KEY, getProperty(TOTAL_PROCESSES_RUNNING_KEY, Integer.class) - 1);
	}
	
	public Integer getTotalProccessesRunning() {
		return getProperty(TOTAL_PROCESSES_RUNNING_KEY, Integer.class);
	}
	
	/**
	 * Replaces the total outright without adjusting the old or new counts; a null argument makes
	 * Hashtable.put throw NullPointerException.
	 */
	public void setTotalProccessesRunning(Integer totalProcessesRunning) {
		put(TOTAL_PROCESSES_RUNNING_KEY,totalProcessesRunning);
	}

	public Integer getOldProccessesStopping()  {
		return getProperty(OLD_PROCESSES_STOPPING_KEY, Integer.class);
	}
	
	/**
	 * The stopping and disabled counts are tracked on their own and never change the total.
	 */
	public void incrementOldProccessesStopping() {
		put(OLD_PROCESSES_STOPPING_KEY, getProperty(OLD_PROCESSES_STOPPING_KEY, Integer.class) + 1);
	}
	
	public void decrementOldProccessesStopping() {
		put(OLD_PROCESSES_STOPPING_KEY, getProperty(OLD_PROCESSES_STOPPING_KEY, Integer.class) - 1);
	}
	
	public Integer getOldProccessesDisabled()  {
		return getProperty(OLD_PROCESSES_DISABLED_KEY, Integer.class);
	}

	public void incrementOldProccessesDisabled() {
		put(OLD_PROCESSES_DISABLED_KEY, getProperty(OLD_PROCESSES_DISABLED_KEY, Integer.class) + 1);
	}
	
	public void decrementOldProccessesDisabled() {
		put(OLD_PROCESSES_DISABLED_KEY, getProperty(OLD_PROCESSES_DISABLED_KEY, Integer.class) - 1);
	}
	
	public Integer getNewProccessesRunning()  {
		return getProperty(NEW_PROCESSES_RUNNING_KEY, Integer.class);
	}
	
	/**
	 * Raises the new count and the total together. With all counters at zero, two calls followed
	 * by one decrementOldProccessesRunning leave new at 2, old at -1 and total at 1.
	 */
	public void incrementNewProccessesRunning() {
		put(NEW_PROCESSES_RUNNING_KEY, getProperty(NEW_PROCESSES_RUNNING_KEY, Integer.class) + 1);
		put(TOTAL_PROCESSES_RUNNING_KEY, getProperty(TOTAL_PROCESSES_RUNNING_KEY, Integer.class) + 1);
	}
	
	public Integer getNewProccessesStarting()  {
		return getProperty(NEW_PROCESSES_STARTING_KEY, Integer.class);
	}
	
	public void incrementNewProccessesStarting() {
		put(NEW_PROCESSES_STARTING_KEY, getProperty(NEW_PROCESSES_STARTING_KEY, Integer.class) + 1);
	}
	
	public void decrementNewProccessesStarting() {
		put(NEW_PROCESSES_STARTING_KEY, getProperty(NEW_PROCESSES_STARTING_KEY, Integer.class) - 1);
	}

	/**
	 * Like the total setter, this replaces the old running count without updating the total.
	 */
	public void setOldProccessesRunning(Integer oldProcessesRunning) {
		put(OLD_PROCCESSES_RUNNING_KEY,oldProcessesRunning);
	}
}
