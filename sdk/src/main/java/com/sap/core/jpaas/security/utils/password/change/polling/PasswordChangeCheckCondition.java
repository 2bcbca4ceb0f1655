package com.sap.core.jpaas.security.utils.password.change.polling;

/**
 * 
 * Interface abstracting a check condition used when polling for password changes.
 * 
 */
public interface PasswordChangeCheckCondition {

    /**
     * @return true if satisfied false otherwise
     */
    boolean isSatisfied();
}
