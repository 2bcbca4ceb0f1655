/*
 * Reports a session as expired only when reading its last-access time throws
 * IllegalStateException; a null session or any readable session counts as not expired.
 */
package com.sap.core.jpaas.security.utils.session.cleanup;

import com.sap.core.jpaas.security.utils.servlet.http.HttpSession;
import com.sap.core.jpaas.security.utils.session.predicate.SessionPredicate;

/**
 * Tests if the session expired.
 * 
 *
 */
public class ExpiredSessionPredicate implements SessionPredicate {

    @Override
    public boolean isApplicableFor(HttpSession session) {
    	if (session == null) {
    			return false;
    		}
    	
        // an invalidated session throws IllegalStateException on access
        try {
            // The returned time is discarded; only whether the call throws matters.
            session.getLastAccessedTime();
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }
}
