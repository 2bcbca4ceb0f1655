package com.sap.core.deploy.client.standalone.utils;

import com.sap.core.deploy.client.standalone.publicrest.exceptions.DeployTimeoutReachedException;

import java.util.Timer;

/**
 * Util class responsible to cover the deploy timeout. A timeout here means that
 * the deploy process has not finished its operations for a given time in seconds.
 */
public class DeployTimeoutUtil {

    /**
     * Used for converting seconds to milliseconds
     */
    private static final int MILLISECONDS_IN_SECOND = 1000;

    /**
     * Duration of deploy in milliseconds, set via {@link #setDeployTimeout(long)}.
     * This field is initialized with 0.
     */
    private static long deployTimeout;
    
    /**
     * Deploy timeout shows if the set duration of the deploy is reached or not
     */
    private static boolean isTimeoutReached = false;

    /**
     * All state in this class is static, so one timeout is shared by every deploy in the JVM.
     */
    private static Timer timer;

    /**
     * Checks whether the deploy request timeout has been reached. If the timeout
     * has been reached an exception will be thrown in order to cancel the deploy
     * operation.
     * 
     * @throws DeployTimeoutReachedException
     *             if the timeout is reached
     */
    public static void cancelIfDeployTimeoutReached() {
        // Polling loops call this on each iteration, so the flag turns into an exception at the
        // next check.
        if (isTimeoutReached()) {
            throw new DeployTimeoutReachedException();
        }
    }

    /**
     * Sets the timeout duration, stored in milliseconds
     * 
     * @param timeout
     *            the duration in seconds to set
     */
    public static void setDeployTimeout(long timeout) {
        // Converts seconds to milliseconds. For example, 600 becomes 600,000.
        DeployTimeoutUtil.deployTimeout = timeout * MILLISECONDS_IN_SECOND;
    }

    /**
     * Gets the configured deploy timeout in milliseconds
     * 
     * @return the configured timeout
     */
    public static long getDeployTimeout() {
        return deployTimeout;
    }
    
    /**
     * Sets the timeout state to reflect if the timeout is reached or not
     * 
     * @param isReached
     *            If the timeout is reached the value is true else false
     */
    public static void setIsTimeoutReached(boolean isReached) {
        isTimeoutReached = isReached;
    }

    /**
     * Gets the timeout state - if it is reached or not
     * 
     * @return If the timeout is reached the value is true else false
     */
    public static boolean isTimeoutReached() {
        return isTimeoutReached;
    }

    /**
     * Schedules a daemon timer running a {@link TimeoutTask} after the configured
     * deploy timeout has elapsed.
     */
    public static void scheduleDeployTimeout() {
        // A daemon thread, so a pending timeout never keeps the JVM running after the deploy ends.
        timer = new Timer(true);
        // If setDeployTimeout was never called the delay is 0 and the task runs at once. A
        // negative delay makes Timer.schedule throw IllegalArgumentException.
        timer.schedule(new TimeoutTask(deployTimeout), deployTimeout);
    }
}
