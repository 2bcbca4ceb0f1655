/*
 * Supplies a new DirectAuthenticatorHelper as the authImplAccessor inherited from
 * AbstractAuthenticator by overriding its initializeAuthImplAccessor hook.
 */
package com.sap.security.auth.service.webcontainer.internal;

import com.sap.core.jpaas.security.auth.service.lib.AbstractAuthenticator;

public class Authenticator extends AbstractAuthenticator {
    
    @Override
    protected void initializeAuthImplAccessor() {
        authImplAccessor = new DirectAuthenticatorHelper();
    }

}
