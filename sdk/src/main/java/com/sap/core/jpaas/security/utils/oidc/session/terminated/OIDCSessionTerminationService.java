/*
 * Polls the remote event service for OIDC session terminated events. When any arrive, it asks
 * SessionService to end the sessions that a predicate built from those events matches. Both
 * collaborators are supplied through the constructor.
 */
package com.sap.core.jpaas.security.utils.oidc.session.terminated;

import com.sap.core.jpaas.security.utils.event.EventRemoteService;
import com.sap.core.jpaas.security.utils.oidc.session.terminated.predicate.OIDCSessionHasBeenTerminatedPredicate;
import com.sap.core.jpaas.security.utils.session.SessionService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OIDCSessionTerminationService {
	
	private static final Logger logger = LoggerFactory.getLogger(OIDCSessionTerminationService.class);

	private SessionService sessionService;
	private EventRemoteService<OIDCSessionTerminatedEvent> eventRemoteService;

	public OIDCSessionTerminationService(SessionService sessionService, 
			EventRemoteService<OIDCSessionTerminatedEvent> eventdRemoteService) {
		this.sessionService = sessionService;
		this.eventRemoteService = eventdRemoteService;
	}

	public void invalidateTerminatedSessions() {
		List<OIDCSessionTerminatedEvent> events = 
				eventRemoteService.fetchEventsFor(new OIDCSessionTerminatedEvent());

		// Returning early skips building a predicate and scanning sessions when there is nothing
		// to apply.
		if (events.isEmpty()) {
			logger.debug("There were no OIDC session terminated events to be processed.");
			return;
		}
		
		sessionService.terminateSessionsMatching(new OIDCSessionHasBeenTerminatedPredicate(events));
		logger.debug("All sessions for users who have terminated their OIDC session were invalidated successfully.");		
	}
}
