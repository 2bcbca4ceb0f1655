/*
 * Reports whether the session service finds sessions matching SAPUserSessionPredicate, meaning
 * sessions whose subject reports isSubjectAuthenticatedBySAP. A new predicate is built on each
 * check.
 */
package com.sap.core.jpaas.security.utils.session.polling;

import com.sap.core.jpaas.security.utils.session.SessionService;
import com.sap.core.jpaas.security.utils.session.SessionTerminationCondition;
import com.sap.core.jpaas.security.utils.session.predicate.SAPUserSessionPredicate;

public class SAPUserSessionExists implements SessionTerminationCondition {
	
	private SessionService sessionService;

	public SAPUserSessionExists(SessionService sessionService) {
		this.sessionService = sessionService;
	}

	@Override
	public boolean isSatisfied() {
		return sessionService.areThereSessionsMatching(new SAPUserSessionPredicate());
	}
}
