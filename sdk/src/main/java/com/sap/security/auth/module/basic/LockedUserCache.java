package com.sap.security.auth.module.basic;

import com.sap.security.auth.util.CacheEntry;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Thread safe cache of locked users. Each entry holds a counter and expires
 * after the configured expiration time.
 */
public class LockedUserCache {

    private static final Logger LOGGER = LoggerFactory.getLogger(LockedUserCache.class);

    /**
     * Defaults: entries stay valid for 300 seconds, and cleanup runs at most once per 15000 ms.
     */
    private int expirationTimeSec = 300;
    /**
     * Zero guarantees that the first cleanup call runs.
     */
    private long lastCleanupExecutionTime = 0;
    private long minTimeBetweenCleanups = 15000;

    // The key is the user Id, the value is a counter that expires after expirationTimeSec.
    private Map<String, CacheEntry<Integer>> cacheEntries = new ConcurrentHashMap<String, CacheEntry<Integer>>();


    /**
     * Creates a locked user cache for the locked users.
     */
    public LockedUserCache() {
    }

    /**
     * Creates a locked user cache with the given expiration time.
     *
     * @param expirationTimeSec - the time after which the locked users will be removed from the
     *                            local store and the locking of the users will be resetted to no locked.
     * @param minTimeBetweenCleanups - the minimum time in milliseconds between cleanup runs.
     */
    LockedUserCache(int expirationTimeSec, int minTimeBetweenCleanups) {
        this.expirationTimeSec = expirationTimeSec;
        this.minTimeBetweenCleanups = minTimeBetweenCleanups;
    }

    /**
     * @param userId - Adds a new entry for the locked users with the initial value 1.
     */
    public void addEntry(String userId) {
        // An existing entry is left untouched, so its counter and validity are kept. A new entry
        // starts at 1.
        CacheEntry<Integer> cacheEntry = cacheEntries.get(userId);
        if (cacheEntry == null) {
            cacheEntry = new CacheEntry<Integer>(1);
            cacheEntry.setValidityPeriodInSeconds(expirationTimeSec);
            cacheEntries.putIfAbsent(userId, cacheEntry);
        }
    }

    /**
     * @param userId - Increments the associated value for the corresponding user entry.
     */
    public void updateEntry(String userId) {
        // Users without an entry are ignored, so addEntry must come first. Example: a counter of 3
        // becomes 4.
        CacheEntry<Integer> cacheEntry = cacheEntries.get(userId);

        if (cacheEntry != null) {
            synchronized (cacheEntry) {
                int content = cacheEntry.getContent();
                content++;
                cacheEntry.setContent(content);
            }
        }
    }

    public CacheEntry<Integer> getEntry(String userId) {
        return cacheEntries.get(userId);
    }

    /**
     * removes the expired entries from the cache
     * @return the removed entries, or null if the cleanup run was skipped
     */
    public Map<String, CacheEntry<Integer>> cleanInvalidCacheEntries() {
        // Returns null when skipped. An empty map means the run happened and nothing had expired.
        // The result keeps removal order.
        long timeSinceLastRun = System.currentTimeMillis() - lastCleanupExecutionTime;
        if (timeSinceLastRun < minTimeBetweenCleanups) {
            LOGGER.debug("Only {} milliseconds passed since the last execution. Skipping cleanup run.", timeSinceLastRun);
            return null;
        }

        lastCleanupExecutionTime = System.currentTimeMillis();

        Map<String, CacheEntry<Integer>>
            expiredCacheEntries = new LinkedHashMap<String, CacheEntry<Integer>>();

        Set<String> keys = cacheEntries.keySet();
        Iterator<String> iterator = keys.iterator();

        // Removing through the key-set iterator removes from the concurrent map. Its iterator
        // tolerates concurrent changes without ConcurrentModificationException.
        while(iterator.hasNext()) {
            String entryKey = iterator.next();
            // This can be null if another thread removed the key after the iterator returned it.
            CacheEntry<Integer> cacheEntry = cacheEntries.get(entryKey);

            if((cacheEntry != null)
                    && (cacheEntry.isValid() == false)) {
                iterator.remove();
                expiredCacheEntries.put(entryKey,  cacheEntry);
            }
        }

        return expiredCacheEntries;
   }
}
