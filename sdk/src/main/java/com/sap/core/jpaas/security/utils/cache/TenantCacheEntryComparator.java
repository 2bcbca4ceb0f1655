/*
 * Orders tenant ids by the last access time of their cache entries, oldest first, so the cache can
 * evict least recently used entries from the front. Both keys must be present in the map; a
 * missing key has no entry and the comparison throws.
 */
package com.sap.core.jpaas.security.utils.cache;

import java.util.Comparator;
import java.util.Map;

public class TenantCacheEntryComparator<T> implements Comparator<String> {

    private Map<String, TenantCacheEntry<T>> cache;

    public TenantCacheEntryComparator(Map<String, TenantCacheEntry<T>> cache) {
        this.cache = cache;
    }

    @Override
    public int compare(String first, String second) {

        TenantCacheEntry<?> firstEntry = cache.get(first);
        TenantCacheEntry<?> secondEntry = cache.get(second);

        if (firstEntry.getLastAccessTimestamp() < secondEntry.getLastAccessTimestamp()) {
            return -1;
        }

        if (firstEntry.getLastAccessTimestamp() > secondEntry.getLastAccessTimestamp()) {
            return 1;
        }

        // On equal timestamps, ordering by the id string keeps distinct tenants from comparing as
        // equal. Otherwise a sorted map would treat them as one key and drop entries.
        return first.compareTo(second);
    }
}
