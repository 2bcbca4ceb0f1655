/*
 * Mutable holder for an authentication configuration: an enabled flag and a list of authentication
 * methods, read and written through plain accessors and printed by toString.
 */
package com.sap.core.jpaas.security.auth.service.internal.data;

import java.util.List;

/**
 * data class representing the authentication configuration
 *
 */
public class AuthnCfg {

    private boolean enabled;
    
    private List<AuthnMethod> methods;

    public List<AuthnMethod> getAuthnMethods() {
        return methods;
    }

    /**
     * Stores the caller's list reference as given.
     */
    public void setAuthnMethods(final List<AuthnMethod> authnMethods) {
        this.methods = authnMethods;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return "AuthnCfg [enabled=" + enabled + ", methods=" + methods + "]";
    }

}
