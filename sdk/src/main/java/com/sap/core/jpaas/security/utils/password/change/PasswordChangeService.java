/*
 * Fetches pending password-change events from the remote event service. When there are any, it
 * asks SessionService to terminate the sessions that UserHasChangedHisPasswordPredicate matches
 * for those events. PasswordChangeCheckRunnable calls it on each polling round.
 */
package com.sap.core.jpaas.security.utils.password.change;

import com.sap.core.jpaas.security.utils.event.EventRemoteService;
import com.sap.core.jpaas.security.utils.password.change.predicate.UserHasChangedHisPasswordPredicate;
import com.sap.core.jpaas.security.utils.session.SessionService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PasswordChangeService {

	private static final Logger logger = LoggerFactory.getLogger(PasswordChangeService.class);

	private SessionService sessionService;
	private EventRemoteService<PasswordChangeEvent> passwordChangeRemoteService;

	public PasswordChangeService(SessionService sessionService,
			EventRemoteService<PasswordChangeEvent> passwordChangeRemoteService) {
		this.sessionService = sessionService;
		this.passwordChangeRemoteService = passwordChangeRemoteService;
	}

	public void terminateAllUserSessionsWithChangedPassword() {
		List<PasswordChangeEvent> passwordChangeEvents = passwordChangeRemoteService
				.fetchEventsFor(new PasswordChangeEvent());

		// Returning early skips the session scan when nothing changed; the fetched list must not
		// be null.
		if (passwordChangeEvents.isEmpty()) {
			logger.debug("There were no password change events to be processed");
			return;
		}

		sessionService.terminateSessionsMatching(new UserHasChangedHisPasswordPredicate(passwordChangeEvents));

		logger.debug("All sessions related to password change events were invalidated successfuly.");
	}
}
