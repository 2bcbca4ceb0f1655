/*
 * Answers tenant questions through the Tenant API; resolveTenantAliasFor ignores its argument and
 * returns the current tenant's alias.
 */
package com.sap.core.jpaas.security.saml2.service.tenant;

import com.sap.core.tenant.api.Tenant;

public class OSGITenantService implements TenantService {

    @Override
    public String resolveCurrentAccountName() {
        return Tenant.getAccountName();
    }

    /**
     * This method is restricted to current account.
     */
    @Override
    public String resolveTenantAliasFor(String accountName) {
        return Tenant.getData().getAlias();
    }

}
