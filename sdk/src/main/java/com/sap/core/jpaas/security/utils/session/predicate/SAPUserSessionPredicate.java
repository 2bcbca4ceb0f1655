/*
 * Matches sessions whose stored AuthenticationInformation reports isSubjectAuthenticatedBySAP;
 * sessions lacking that attribute never match.
 */
package com.sap.core.jpaas.security.utils.session.predicate;

import com.sap.core.jpaas.security.utils.servlet.http.HttpSession;
import com.sap.core.jpaas.security.utils.session.AuthenticationInformation;

public class SAPUserSessionPredicate implements SessionPredicate {

	@Override
	public boolean isApplicableFor(HttpSession session) {
		// The session is dereferenced directly, so it must not be null.
		AuthenticationInformation authenticationInformation = (AuthenticationInformation) session.getAttribute("com.sap.core.jpaas.security.utils.session.AuthenticationInformation");
		
		if (authenticationInformation != null && authenticationInformation.isSubjectAuthenticatedBySAP()) {
			return true;
		}
		return false;
	}

}
