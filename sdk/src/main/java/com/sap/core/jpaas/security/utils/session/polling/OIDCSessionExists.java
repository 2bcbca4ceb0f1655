/*
 * Reports whether the session service finds sessions matching OIDCSessionPredicate, meaning
 * sessions whose authentication type is OIDC in any letter case. A new predicate is built on each
 * check.
 */
package com.sap.core.jpaas.security.utils.session.polling;

import com.sap.core.jpaas.security.utils.session.SessionService;
import com.sap.core.jpaas.security.utils.session.SessionTerminationCondition;
import com.sap.core.jpaas.security.utils.session.predicate.OIDCSessionPredicate;

public class OIDCSessionExists implements SessionTerminationCondition {
	
	private SessionService sessionService;

	public OIDCSessionExists(SessionService sessionService) {
		this.sessionService = sessionService;
	}

	@Override
	public boolean isSatisfied() {
		return sessionService.areThereSessionsMatching(new OIDCSessionPredicate());
	}
}
