/*
 * Matches a session when any of the password change events applies to it.
 */
package com.sap.core.jpaas.security.utils.password.change.predicate;

import com.sap.core.jpaas.security.utils.password.change.PasswordChangeEvent;
import com.sap.core.jpaas.security.utils.servlet.http.HttpSession;
import com.sap.core.jpaas.security.utils.session.predicate.SessionPredicate;

import java.util.List;

/**
 * Matches the sessions that one of the password change events applies to.
 */
public class UserHasChangedHisPasswordPredicate implements SessionPredicate {

	private final List<PasswordChangeEvent> passwordChangeEvents;

	public UserHasChangedHisPasswordPredicate(List<PasswordChangeEvent> passwordChangeEvents) {
		this.passwordChangeEvents = passwordChangeEvents;
	}

	@Override
	public boolean isApplicableFor(HttpSession session) {
		// The scan stops at the first matching event; an empty list matches no session.
		for (PasswordChangeEvent event : passwordChangeEvents) {
			if (event.isApplicableFor(session)) {
				return true;
			}
		}
		return false;
	}
}
