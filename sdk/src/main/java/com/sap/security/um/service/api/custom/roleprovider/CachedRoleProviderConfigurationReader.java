/*
 * Returns a tenant's custom role provider configuration through one static tenant cache that loads
 * values with RoleProviderConfigurationReader and keeps them for the configured periods.
 */
package com.sap.security.um.service.api.custom.roleprovider;

import com.sap.core.jpaas.security.utils.cache.TenantCache;
import com.sap.core.jpaas.security.utils.cache.TenantCacheEntry;

public class CachedRoleProviderConfigurationReader {

    private static final int CACHE_VALIDITY_PERIOD_SECONDS = 5 * 60;
    private static final int CACHE_LAST_ACCESSTIMEOUT_SECONDS = 5 * 60;

    /**
     * One cache for all instances, keyed by tenant. Both periods are 5 minutes, passed as 300,000
     * ms.
     */
    private static final TenantCache<CustomRoleProviderConfig> providerConfigCache = new TenantCache<>(new RoleProviderConfigurationReader(), CACHE_VALIDITY_PERIOD_SECONDS * 1000L, CACHE_LAST_ACCESSTIMEOUT_SECONDS * 1000L);

    public CustomRoleProviderConfig getProviderConfig(final String tenant) {

        // Every instance reads the same static cache, so a tenant's entry is shared between all
        // readers rather than held per object.
        TenantCacheEntry<CustomRoleProviderConfig> cacheEntry = providerConfigCache.getTenantCacheEntry(tenant);
        return cacheEntry.getValue();
    }

}
