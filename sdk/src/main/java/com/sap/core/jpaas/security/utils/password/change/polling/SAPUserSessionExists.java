package com.sap.core.jpaas.security.utils.password.change.polling;

import com.sap.core.jpaas.security.utils.session.predicate.SAPUserSessionPredicate;
import com.sap.core.jpaas.security.utils.session.SessionService;

/**
 * 
 * Implementation of password change check condition which is satisfied only if a session of an SAP user exists.
 * 
 */
public class SAPUserSessionExists implements PasswordChangeCheckCondition {

    private SessionService sessionService;

    public SAPUserSessionExists(SessionService sessionService) {
        this.sessionService = sessionService;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSatisfied() {
        // A fresh predicate is built and evaluated on every call, so the result reflects the
        // sessions present at that moment.
        return sessionService.areThereSessionsMatching(new SAPUserSessionPredicate());
    }
}
