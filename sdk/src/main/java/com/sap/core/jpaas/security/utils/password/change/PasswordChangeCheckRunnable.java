/*
 * Runs a background loop that terminates the sessions of users whose password changed. Each round
 * asks checkCondition whether to poll. If it is satisfied, the loop calls PasswordChangeService
 * and then sleeps the termination interval, one minute by default. Otherwise it sleeps the polling
 * interval, five minutes by default. Other exceptions are logged and followed by the
 * termination-interval sleep, so the loop survives failures. The loop stops when the thread is
 * interrupted, either at the loop check or during a sleep.
 */
package com.sap.core.jpaas.security.utils.password.change;

import com.sap.core.jpaas.security.utils.event.EventRemoteService;
import com.sap.core.jpaas.security.utils.session.SessionService;
import com.sap.core.jpaas.security.utils.session.SessionTerminationCondition;
import com.sap.core.jpaas.security.utils.session.SessionTerminationConditionsComposition;
import com.sap.core.jpaas.security.utils.session.polling.SAML2SessionExists;
import com.sap.core.jpaas.security.utils.session.polling.SAPUserSessionExists;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PasswordChangeCheckRunnable implements Runnable {

	private static final Logger logger = LoggerFactory.getLogger(PasswordChangeCheckRunnable.class);

	private static final long ONE_MINUTE_IN_MILLIS = 60000;
	private static final long FIVE_MINUTES_IN_MILLIS = 300000;

	private static final String SESSION_TERMINATION_FREQUENCY_PROPERTY = "com.sap.core.jpaas.security.utils.password.change.session.termination.frequency";
	private static final String POLLING_FREQUENCY_PROPERTY = "com.sap.core.jpaas.security.utils.password.change.polling.frequency";

	/**
	 * Both intervals are read once at class load from system properties in milliseconds, for
	 * example "120000" for two minutes; a non-numeric value throws NumberFormatException during
	 * class initialization.
	 */
	private static final long SESSION_TERMINATION_FREQUENCY = Long.parseLong(System.getProperty(
			SESSION_TERMINATION_FREQUENCY_PROPERTY, String.valueOf(ONE_MINUTE_IN_MILLIS)));
	private static final long POLLING_FREQUENCY = Long.parseLong(System.getProperty(POLLING_FREQUENCY_PROPERTY,
			String.valueOf(FIVE_MINUTES_IN_MILLIS)));

	/**
	 * Shared SessionService used by the default constructor for both the condition and the
	 * service.
	 */
	private static SessionService instance = SessionService.getInstance();

	private SessionTerminationCondition checkCondition;
	private PasswordChangeService passwordChangeService;

	public PasswordChangeCheckRunnable() {
		this(new SessionTerminationConditionsComposition(new SAPUserSessionExists(instance),
				new SAML2SessionExists(instance)),
				new PasswordChangeService(instance, new EventRemoteService<PasswordChangeEvent>()));
	}

	public PasswordChangeCheckRunnable(SessionTerminationCondition checkCondition,
			PasswordChangeService passwordChangeService) {
		this.checkCondition = checkCondition;
		this.passwordChangeService = passwordChangeService;
	}

	@Override
	public void run() {
		while (isNotInterrupted()) {
			logger.debug("Starting password change check.");
			try {
				if (checkCondition.isSatisfied()) {
					passwordChangeService.terminateAllUserSessionsWithChangedPassword();
					logger.debug("Password change check run successful");
					sleepForNext(SESSION_TERMINATION_FREQUENCY);
				} else {
					logger.debug("Polling condition was not satisfied. Will wait for [{}] milliseconds before next check",
							POLLING_FREQUENCY);
					sleepForNext(POLLING_FREQUENCY);
				}
			} catch (InterruptedException exception) {
				logger.debug("Password change check was interrupted. Will stop execution.", exception);
				return;
			} catch (Exception exception) {
				try {
					logger.debug("Non-interrupted exception was caught. Password change check run will continue.",
							exception);
					// Sleeping after a failure keeps a persistent error from turning into a tight
					// retry loop.
					sleepForNext(SESSION_TERMINATION_FREQUENCY);
				} catch (InterruptedException innerException) {
					logger.debug("Password change check was interrupted. Stopping execution.", innerException);
					return;
				}
			}
		}
	}

	boolean isNotInterrupted() {
		// Thread.interrupted() clears the flag as it reads it, so a set flag is reported only
		// once.
		if (Thread.interrupted()) {
			return false;
		}
		return true;
	}

	/**
	 * Package-private so a subclass can replace the real sleep.
	 */
	void sleepForNext(long milliseconds) throws InterruptedException {
		logger.debug("Sleeping for next [{}] milliseconds.", milliseconds);
		Thread.sleep(milliseconds);
	}
}
