/*
 * Looks up a tenant's custom role provider configuration through one static TenantCache shared by
 * every instance. The cache is filled by RoleProviderConfigurationReader, with 300 * 1000L =
 * 300000 ms as both the validity period and the last-access timeout.
 */
package com.sap.security.um.service.api.custom.roleprovider;

import com.sap.core.jpaas.security.utils.cache.TenantCache;

public class CustomRoleProviderConfigurationProvider {
    private static final int CACHE_VALIDITY_PERIOD_SECONDS = 300;
    private static final int CACHE_LAST_ACCESSTIMEOUT_SECONDS = 300;

    private static final TenantCache<CustomRoleProviderConfig> providerConfigCache = new TenantCache<CustomRoleProviderConfig>(
            new RoleProviderConfigurationReader(),
            CACHE_VALIDITY_PERIOD_SECONDS * 1000L,
            CACHE_LAST_ACCESSTIMEOUT_SECONDS * 1000L);

    public CustomRoleProviderConfig getProviderConfig(String tenantId) {
        return providerConfigCache.getTenantCacheEntry(tenantId).getValue();
    }
}
