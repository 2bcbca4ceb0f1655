package com.sap.core.jpaas.security.utils.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps one TenantCacheEntry per tenant id, created on first request. Entries read their timeouts
 * from this cache, so the setters also affect existing entries on their next read.
 */
public class TenantCache<T> implements TenantCacheConfiguration {

    private static final Logger logger = LoggerFactory.getLogger(TenantCache.class);

    /**
     * A max size of 0 disables the size limit.
     */
    private static final long INFINITE_CACHE = 0;

    private TenantCacheValueReader<T> valueReader;

    private long valueTimeout;
    private long lastAccessTimeout;
    private long cacheMaxSize;

    private Map<String, TenantCacheEntry<T>> cacheEntries = new HashMap<String, TenantCacheEntry<T>>();

    /**
     * Constructs the cache
     * 
     * @param valueReader
     *            used to retrieve the cache value and prepare it to be cached.
     * @param valueTimeout
     *            time in milliseconds after the value of the cache entry would be considered as
     *            expired.
     * @param lastAccessTimeout
     *            time in milliseconds since the last access after which an expired value is
     *            refreshed synchronously instead of asynchronously.
     */
    public TenantCache(TenantCacheValueReader<T> valueReader, long valueTimeout, long lastAccessTimeout) {
        this(valueReader, valueTimeout, lastAccessTimeout, INFINITE_CACHE);
    }

    public TenantCache(TenantCacheValueReader<T> valueReader, long valueTimeout, long lastAccessTimeout, long cacheMaxSize) {
        this.valueReader = valueReader;
        this.valueTimeout = valueTimeout;
        this.lastAccessTimeout = lastAccessTimeout;
        this.cacheMaxSize = cacheMaxSize;

        logger.debug("Tenant cache was created with reader of type: [{}] and with value timeout: [{}] and with last access timeout: [{}] and with cache size limit: [{}]",
                valueReader.getClass(), valueTimeout, lastAccessTimeout, cacheMaxSize);
    }

    /*
     * (non-Javadoc)
     * @see com.sap.core.jpaas.security.utils.cache.TenantCacheConfiguration#getValueTimeout()
     */
    @Override
    public long getValueTimeout() {
        return valueTimeout;
    }

    /**
     * Sets the value timeout.
     * 
     * @param valueTimeout
     */
    public void setValueTimeout(long valueTimeout) {
        this.valueTimeout = valueTimeout;
    }

    /*
     * (non-Javadoc)
     * @see com.sap.core.jpaas.security.utils.cache.TenantCacheConfiguration#getLastAccessTimeout()
     */
    @Override
    public long getLastAccessTimeout() {
        return lastAccessTimeout;
    }

    /**
     * Sets the last access timeout.
     * 
     * @param lastAccessTimeout
     */
    public void setLastAccessTimeout(long lastAccessTimeout) {
        this.lastAccessTimeout = lastAccessTimeout;
    }

    /**
     * Gets the tenant cache entry for the given tenant from the cache.
     * 
     * @param tenantId
     *            key for the cache.
     * @return the cache entry
     */
    public synchronized TenantCacheEntry<T> getTenantCacheEntry(String tenantId) {

        TenantCacheEntry<T> entry = getTenantCacheEntryFromCache(tenantId);

        // Trimming runs after the lookup, so a newly created entry counts toward the size. For
        // example, with a limit of 10 and 11 entries, one entry other than tenantId is removed.
        if (cacheMaxSize != 0 && cacheMaxSize < getSize()) {
            clearCache(tenantId, getSize() - cacheMaxSize);
        }

        return entry;
    }

    /**
     * Removes the least recently used entries from the cache.
     * 
     * @param entryTenant
     *            key of the entry used for the new cache entry.
     * @param entriesToRemoveCount
     *            count of the entries that should be removed.
     */
    public void clearCache(String entryTenant, long entriesToRemoveCount) {
        Map<String, TenantCacheEntry<T>> cache = getCacheEntries();

        TenantCacheEntryComparator<T> comparator = new TenantCacheEntryComparator<T>(cache);

        // The comparator reads access times from the live map, so the order reflects the times at
        // the moment of sorting. Removals then go to the live map, not the sorted copy.
        TreeMap<String, TenantCacheEntry<T>> sortedCache = new TreeMap<String, TenantCacheEntry<T>>(
                comparator);
        sortedCache.putAll(cache);

        int removedCount = 0;
        // The requested tenant is skipped. A new entry has last access time 0 and would sort
        // first, so without the skip it could be evicted before it is ever read. Callers must keep
        // entriesToRemoveCount below the entry count, or the sorted copy runs out.
        while (removedCount < entriesToRemoveCount) {
            // entries are sorted by ascending last access time, so the first one is the least recently used
            String leastRecentlyUsedTenantCacheEntry = sortedCache.pollFirstEntry().getKey();
            if (!leastRecentlyUsedTenantCacheEntry.equals(entryTenant)) {
                cache.remove(leastRecentlyUsedTenantCacheEntry);
                removedCount++;
            }
        }
    }

    public int getSize() {
        return getCacheEntries().size();
    }

    private TenantCacheEntry<T> getTenantCacheEntryFromCache(String tenantId) {
        TenantCacheEntry<T> entry = cacheEntries.get(tenantId);

        // A new entry starts with both timestamps at 0, so its first getValue always reads
        // synchronously.
        if (entry == null) {
            entry = new TenantCacheEntry<T>(this, tenantId, valueReader);
            cacheEntries.put(tenantId, entry);
        }
        return entry;
    }

    private Map<String, TenantCacheEntry<T>> getCacheEntries() {
        return cacheEntries;
    }
}
