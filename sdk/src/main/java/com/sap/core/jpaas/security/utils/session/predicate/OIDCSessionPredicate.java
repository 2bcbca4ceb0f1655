/*
 * Matches sessions whose AuthenticationInformation has type OIDC, compared case-insensitively so
 * that "oidc" also matches. Sessions without that attribute never match.
 */
package com.sap.core.jpaas.security.utils.session.predicate;

import com.sap.core.jpaas.security.utils.servlet.http.HttpSession;
import com.sap.core.jpaas.security.utils.session.AuthenticationInformation;

public class OIDCSessionPredicate implements SessionPredicate {

	@Override
	public boolean isApplicableFor(HttpSession session) {
		AuthenticationInformation authenticationInformation = (AuthenticationInformation) session.getAttribute("com.sap.core.jpaas.security.utils.session.AuthenticationInformation");
		
		// Calling equalsIgnoreCase on the literal means a null authentication type yields false
		// instead of throwing.
		if (authenticationInformation != null && "OIDC".equalsIgnoreCase(authenticationInformation.authenticationType())) {
			return true;
		}
		return false;
	}

}
