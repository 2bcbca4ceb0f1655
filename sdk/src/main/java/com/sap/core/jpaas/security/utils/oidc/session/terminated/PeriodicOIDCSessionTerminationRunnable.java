/*
 * Runs a loop, on whichever thread executes it, that fetches termination events and ends matching
 * sessions every SESSION_TERMINATION_FREQUENCY milliseconds while the check condition holds. When
 * the condition does not hold, it rechecks every POLLING_FREQUENCY milliseconds. The no-argument
 * constructor wires default collaborators around the SessionService singleton, and the other
 * constructor takes them from the caller. The loop stops when the thread's interrupt flag is set
 * or a sleep is interrupted; any other Exception is logged and followed by a normal wait.
 */
package com.sap.core.jpaas.security.utils.oidc.session.terminated;

import com.sap.core.jpaas.security.utils.event.EventRemoteService;
import com.sap.core.jpaas.security.utils.session.SessionService;
import com.sap.core.jpaas.security.utils.session.SessionTerminationCondition;
import com.sap.core.jpaas.security.utils.session.polling.OIDCSessionExists;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Asynchronously runs a task periodically to check if a user has logged out from his IdP
 * If he has, all active user sessions are invalidated
 * 
 * The task is started for the first time only when a condition is satisfied. In the current version 
 * the condition is that the user has an OIDC session in his HTTP session
 */
public class PeriodicOIDCSessionTerminationRunnable implements Runnable {
	
	private static final Logger logger = LoggerFactory.getLogger(PeriodicOIDCSessionTerminationRunnable.class);
	
	private static final long ONE_MINUTE_IN_MILLIS = 60 * 1000L;
	private static final long FIVE_MINUTES_IN_MILLIS = 5 * 60 * 1000L;
	
	private static final String SESSION_TERMINATION_FREQUENCY_PROPERTY = "com.sap.core.jpaas.security.utils.oidc.session.termination.frequency";
	private static final String POLLING_FREQUENCY_PROPERTY = "com.sap.core.jpaas.security.utils.oidc.session.termination.polling.frequency";
	/**
	 * Both intervals are read once, in milliseconds, when the class loads; defaults are 60000 and
	 * 300000, and a non-numeric property value makes Long.parseLong throw, so class initialisation
	 * fails.
	 */
	private static final long SESSION_TERMINATION_FREQUENCY = 
			Long.parseLong(System.getProperty(SESSION_TERMINATION_FREQUENCY_PROPERTY, String.valueOf(ONE_MINUTE_IN_MILLIS)));
	private static final long POLLING_FREQUENCY = 
			Long.parseLong(System.getProperty(POLLING_FREQUENCY_PROPERTY, String.valueOf(FIVE_MINUTES_IN_MILLIS)));
	
	private OIDCSessionTerminationService oidcSessionTerminatedService;
	private SessionTerminationCondition checkCondition;
	
	public PeriodicOIDCSessionTerminationRunnable() {
		this(new OIDCSessionExists(SessionService.getInstance()),
				new OIDCSessionTerminationService(SessionService.getInstance(), new EventRemoteService<OIDCSessionTerminatedEvent>()));
	}

	public PeriodicOIDCSessionTerminationRunnable(SessionTerminationCondition checkCondition, 
			OIDCSessionTerminationService oidcSessionTerminatedService) {
		this.checkCondition = checkCondition;
		this.oidcSessionTerminatedService = oidcSessionTerminatedService;
	}
	
	@Override
	public void run() {
		while (isNotInterrupted()) {
			logger.debug("Starting OIDC session terminated check.");
			try {
				if (checkCondition.isSatisfied()) {
					oidcSessionTerminatedService.invalidateTerminatedSessions();
					logger.debug("All OIDC user sessions were treminated successfully.");
					sleepForNext(SESSION_TERMINATION_FREQUENCY);
				} else {
					logger.debug("Session termination condition was not satisfied. Will wait for [{}] miliseconds before next check", 
							POLLING_FREQUENCY);
					sleepForNext(POLLING_FREQUENCY);
				}
			} catch (InterruptedException exception) {
				logger.info("OIDC session termination check was interrupted. Will stop execution.", exception);
				return;
			} catch (Exception exception) {
				// Waiting after a failure keeps a repeating error from spinning the loop, and the
				// wait is itself interruptible, so the task can still stop.
				try {
					logger.debug("Non-interrupted exception was caught. OIDC session termination check run will continue.", exception);
					sleepForNext(SESSION_TERMINATION_FREQUENCY);
				} catch (InterruptedException innerException) {
					logger.info("OIDC session termination check was interrupted. Stopping execution.", innerException);
					return;
				}
			}
		}
	}
	
	boolean isNotInterrupted() {
		// Thread.interrupted clears the flag as it reads it, so a pending interrupt is reported
		// only once.
		if (Thread.interrupted()) {
			return false;
		}
		return true;
	}
	
	void sleepForNext(long milliseconds) throws InterruptedException {
		logger.debug("Sleeping for next [{}] milliseconds.", milliseconds);
		Thread.sleep(milliseconds);
	}
}
