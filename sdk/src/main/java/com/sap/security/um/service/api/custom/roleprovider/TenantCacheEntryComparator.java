/*
 * Orders tenant keys by their cache entries' last access timestamp, oldest first. Equal timestamps
 * fall back to the keys' natural string order, so distinct keys never compare as equal.
 */
package com.sap.security.um.service.api.custom.roleprovider;

import com.sap.core.jpaas.security.utils.cache.TenantCacheEntry;

import java.util.Comparator;
import java.util.Map;

public class TenantCacheEntryComparator implements Comparator<String> {

    private Map<String, TenantCacheEntry<CustomRoleProviderConfig>> cache;

    public TenantCacheEntryComparator(final Map<String, TenantCacheEntry<CustomRoleProviderConfig>> cache) {

        this.cache = cache;
    }

    @Override
    public int compare(final String tenantKey1, final String tenantKey2) {

        // Both keys must be present in the map. A missing key gives a null entry and the timestamp
        // call throws NullPointerException.
        TenantCacheEntry<CustomRoleProviderConfig> tenantCacheEntry1 = cache.get(tenantKey1);
        TenantCacheEntry<CustomRoleProviderConfig> tenantCacheEntry2 = cache.get(tenantKey2);

        // Example: timestamps 100 and 200 give -1, so the first key sorts earlier.
        if (tenantCacheEntry1.getLastAccessTimestamp() < tenantCacheEntry2.getLastAccessTimestamp()) {
            return -1;
        }
        if (tenantCacheEntry1.getLastAccessTimestamp() > tenantCacheEntry2.getLastAccessTimestamp()) {
            return 1;
        }

        return tenantKey1.compareTo(tenantKey2);
    }
}
