/*
 * Tests one session; instances are passed to SessionService.areThereSessionsMatching.
 */
package com.sap.core.jpaas.security.utils.session.predicate;

import com.sap.core.jpaas.security.utils.servlet.http.HttpSession;

public interface SessionPredicate {

	public boolean isApplicableFor(HttpSession session);

}
