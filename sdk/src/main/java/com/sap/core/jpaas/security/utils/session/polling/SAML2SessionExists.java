/*
 * Reports whether the session service finds sessions matching SAML2SessionPredicate, meaning
 * sessions whose authentication type is SAML2 in any letter case. A new predicate is built on each
 * check.
 */
package com.sap.core.jpaas.security.utils.session.polling;

import com.sap.core.jpaas.security.utils.session.SessionService;
import com.sap.core.jpaas.security.utils.session.SessionTerminationCondition;
import com.sap.core.jpaas.security.utils.session.predicate.SAML2SessionPredicate;

public class SAML2SessionExists implements SessionTerminationCondition {
	
	private SessionService sessionService;

	public SAML2SessionExists(SessionService sessionService) {
		this.sessionService = sessionService;
	}

	@Override
	public boolean isSatisfied() {
		return sessionService.areThereSessionsMatching(new SAML2SessionPredicate());
	}
}
