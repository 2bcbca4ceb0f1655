/*
 * Timer callback that, on firing with a positive deploy timeout, logs that timeout in seconds and
 * sets the shared timeout flag in DeployTimeoutUtil.
 */
package com.sap.core.deploy.client.standalone.utils;

import java.util.TimerTask;

import org.apache.log4j.Logger;

public class TimeoutTask extends TimerTask {
  
  private static final int MILLISECONDS_IN_SECOND = 1000;
  
  /**
   * Held in milliseconds, since run divides it by 1000 to report seconds.
   */
  Long deployTimeout;

  final static Logger LOGGER = Logger.getLogger(TimerTask.class);

  public TimeoutTask(Long deployTimeout) {
    super();
    this.deployTimeout = deployTimeout;
  }

  @Override
  public void run() {
    // A zero or negative timeout makes the task do nothing when fired.
    if (deployTimeout > 0) {
      // Integer division truncates, so 1500 ms is logged as 1 second.
      LOGGER.info("Timeout " + deployTimeout / MILLISECONDS_IN_SECOND + " seconds has been reached! Deploy operation is canceled.");
      DeployTimeoutUtil.setIsTimeoutReached(true);
    }
  }
}
