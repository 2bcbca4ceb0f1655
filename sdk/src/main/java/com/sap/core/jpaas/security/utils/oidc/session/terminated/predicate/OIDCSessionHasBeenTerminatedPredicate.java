/*
 * Decides whether a session should be terminated because an OIDC session-terminated event matches
 * it. A null session is rejected first. A session is also rejected when its stored
 * AuthenticationInformation is missing or its type is not "OIDC". Otherwise the result is true as
 * soon as any event in the list reports that it applies to the session. The event list is kept as
 * passed in and read on every call.
 */
package com.sap.core.jpaas.security.utils.oidc.session.terminated.predicate;

import com.sap.core.jpaas.security.utils.oidc.session.terminated.OIDCSessionTerminatedEvent;
import com.sap.core.jpaas.security.utils.servlet.http.HttpSession;
import com.sap.core.jpaas.security.utils.session.AuthenticationInformation;
import com.sap.core.jpaas.security.utils.session.predicate.SessionPredicate;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OIDCSessionHasBeenTerminatedPredicate implements SessionPredicate {

	private static final Logger logger = LoggerFactory.getLogger(OIDCSessionHasBeenTerminatedPredicate.class);

	/**
	 * Must be non-null; an empty list makes every session not applicable.
	 */
	private List<OIDCSessionTerminatedEvent> oidcSessionTerminatedEvents;

	public OIDCSessionHasBeenTerminatedPredicate(List<OIDCSessionTerminatedEvent> events) {
		this.oidcSessionTerminatedEvents = events;
	}

	/**
	 * Returns true if the session is created through the OIDC authentication
	 * type and an event for its termination has been fired, false otherwise
	 */
	@Override
	public boolean isApplicableFor(HttpSession session) {
		if (session == null) {
			logger.trace(
					"session is null, so we will consider this session as not applicable for termination.");
			return false;
		}

		// The authentication-type filter runs before the events, so events are consulted only for
		// OIDC sessions.
		if (notAuthenticatedThroughOIDC(session)) {
			return false;
		}

		// The first matching event ends the search, so the order of events does not change the
		// result.
		for (OIDCSessionTerminatedEvent event : oidcSessionTerminatedEvents) {
			if (event.isApplicableFor(session)) {
				return true;
			}
		}

		logger.debug("There are not events that are applicable for termination.");
		return false;
	}

	/**
	 * OIDCSessionTerminatedEvent is fired only for a user that is authenticated
	 * by OIDC authentication type. This method is used to filter out all other
	 * authentication types
	 */
	private boolean notAuthenticatedThroughOIDC(HttpSession session) {
		// The attribute key is the fully qualified AuthenticationInformation class name; an object
		// of another type stored under that key makes the cast throw ClassCastException.
		AuthenticationInformation authenticationInformation = (AuthenticationInformation) session
				.getAttribute("com.sap.core.jpaas.security.utils.session.AuthenticationInformation");
		if (authenticationInformation == null) {
			logger.trace(
					"No additional authentication information was found in the session, so we will consider this session as not applicable for termination.");
			return true;
		}

		// Comparison ignores case, so "oidc" counts as OIDC; a null authentication type compares
		// false and counts as not OIDC.
		if ("OIDC".equalsIgnoreCase(authenticationInformation.authenticationType())) {
			logger.trace(
					"The authenticaiton method is OIDC, so we will consider this session as applicable for termination.");
			return false;
		}
		logger.debug(
				"Additional authentication information is found in the session, but it is for a user that is not authenticated by with OIDC, so we will consider this session as not applicable for termination.");
		return true;
	}
}
