package com.sap.core.deploy.client.utils;

import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 *  Class representing TimeoutTask. This class is a TimerTask, so class objects
 * can be scheduled for deploying process in the Timer
 */
public class TimeoutTask extends TimerTask {
	
	private static final int MILLISECONDS_IN_SECOND = 1000;
		
	/**
	 * Already in milliseconds when passed from DeployTimeoutUtil; run divides by 1000 only for the
	 * log, so 90000 logs "90 seconds". It must not be null, or run fails when unboxing it.
	 */
	Long deployTimeout; // provided in seconds by user transferred to milliseconds
	
	/**
	 * Log output appears under the java.util.TimerTask category.
	 */
	final static Logger LOGGER = Logger.getLogger(TimerTask.class);

	/**
	 * Constructor class sets the reference for timeout variable
	 * 
	 * @param deployTimeout Timeout which should be set for deploying
	 */
	public TimeoutTask(Long deployTimeout) {
		this.deployTimeout = deployTimeout;
	}

	/**
	 * Runs DeployTimeoutUtil, function setIsTimeoutReached is called
	 * there is a check if the execution takes too long
	 * if timeout is reached deploy will be canceled
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// A zero timeout fires at once but is ignored here, so it never cancels a deploy.
		if (deployTimeout > 0) {
		 LOGGER.info("Timeout " + 
		 deployTimeout/MILLISECONDS_IN_SECOND +
		 " seconds has been reached! Deploy operation is canceled.");
		  // This only sets the flag; the deploy ends when cancelIfDeployTimeoutReached is next
		  // called.
		  DeployTimeoutUtil.setIsTimeoutReached(true);
		}
	}	
}
