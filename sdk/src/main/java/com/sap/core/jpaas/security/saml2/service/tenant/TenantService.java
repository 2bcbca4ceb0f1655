package com.sap.core.jpaas.security.saml2.service.tenant;

/**
 * TenantServiceFactory chooses the implementation based on the runtime.
 */
public interface TenantService {
    
    /**
     * Retrieves the account name for the current request.
     */
    String resolveCurrentAccountName();

    /**
     * Retrieves the tenant alias for a given account name. This operation might be restricted to the current account.
     */
    String resolveTenantAliasFor(String accountName);

}
