/*
 * Runs a cleanup loop on its own thread: each pass asks the session service to terminate every
 * registered session that ExpiredSessionPredicate reports as invalidated, then sleeps two minutes.
 * The loop ends when the thread is interrupted, whether during the sleep or before a pass.
 */
package com.sap.core.jpaas.security.utils.session.cleanup;

import com.sap.core.jpaas.security.utils.session.SessionService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The responsibility of this runnable is to terminate every two minutes all sessions which were invalidated.
 * 
 * 
 */
public class ExpiredSessionCleanUpRunnable implements Runnable {
    private static final Logger logger = LoggerFactory.getLogger(ExpiredSessionCleanUpRunnable.class);
    private static final long TWO_MINUTES_IN_MILLIS = 2 * 60 * 1000L;
    
    private SessionService sessionService;

    public ExpiredSessionCleanUpRunnable(SessionService sessionService) {
        this.sessionService = sessionService;
    }

    @Override
    public void run() {
        // Thread.interrupted clears the interrupt flag as it reads it, so an interrupt seen here
        // ends run without leaving the flag set.
        while (isNotInterrupted()) {
            try {
                logger.debug("Starting termination of expired sessions");
                sessionService.terminateSessionsMatching(new ExpiredSessionPredicate());
                logger.debug("Successfully terminated all expired sessions");
                sleepForNextTwoMinutes();

            } catch (InterruptedException exception) {
                logger.debug("Password change process was interrupted. Will stop execution.", exception);
                return;
            }
        }
    }

    /**
     * Package-private and non-final, so code in the same package can replace the two-minute wait.
     */
    void sleepForNextTwoMinutes() throws InterruptedException {
        Thread.sleep(TWO_MINUTES_IN_MILLIS);
    }

    boolean isNotInterrupted() {
        if (Thread.interrupted()) {
            return false;
        } else {
            return true;
        }
    }
}
