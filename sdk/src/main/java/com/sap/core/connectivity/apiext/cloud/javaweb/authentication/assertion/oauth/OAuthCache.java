/*
 * A bounded, thread-safe cache that maps each key to a value generated on first use and
 * regenerated once the subclass reports it as expired. getValue first finds or creates the entry
 * under the map's read/write lock, then releases that lock and fills the entry under the entry's
 * own lock, so slow generation for one key does not block lookups of other keys. Each put first
 * purges expired entries, and then the oldest inserted entries beyond the size limit are evicted.
 * Subclasses supply generateValueForKey and hasValueExpired.
 */
package com.sap.core.connectivity.apiext.cloud.javaweb.authentication.assertion.oauth;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Logger;

/**
 * Generic base class for various types of cache.
 * 
 */
abstract class OAuthCache<Key, Value> {
    private static final Logger log = Logger.getLogger(OAuthCache.class);
    protected final OAuthCacheMap entriesMap = new OAuthCacheMap();
    /**
     * Guards entriesMap only; finding and creating an entry run under it, but the entry's value is
     * read and generated after it is released.
     */
    protected final ReadWriteLock mapLock = new ReentrantReadWriteLock();
    /**
     * Upper bound on entries; with a size of 1000, putting a 1001st distinct key drops the entry
     * inserted first.
     */
    private final int size;

    OAuthCache(int size) {
        this.size = size;
    }

    /**
     * The entry is used after the map lock is released, so an entry evicted in the meantime still
     * serves this call.
     */
    public Value getValue(Key key) {
        OAuthCacheEntry entry = getOrCreateEntry(key);

        return entry.getValue();
    }

    /**
     * Looks up under the read lock; on a miss createNewEntry swaps it for the write lock and hands
     * a read lock back, which the finally here releases.
     */
    private OAuthCacheEntry getOrCreateEntry(Key key) {
        mapLock.readLock().lock();
        try {
            OAuthCacheEntry entry = entriesMap.get(key);
            
            if (entry == null) {
                entry = createNewEntry(key);
            }
            
            return entry;
        } finally {
            mapLock.readLock().unlock();
        }
    }

    /**
     * Must be called while holding exactly one read lock of mapLock: a ReentrantReadWriteLock
     * cannot upgrade, so the read lock is dropped first, and another thread may insert the key in
     * between, hence the second lookup.
     */
    private OAuthCacheEntry createNewEntry(Key key) {
        mapLock.readLock().unlock();
        mapLock.writeLock().lock();
        
        try {
            OAuthCacheEntry entry = entriesMap.get(key);
            
            if (entry != null) {
                return entry;
            }
            
            entry = new OAuthCacheEntry(key);
            entriesMap.put(key, entry);
            
            // Downgrading lock...
            return entry;
        } finally {
            // Taking the read lock before dropping the write lock leaves the caller holding the
            // read lock its finally expects, even when put throws.
            mapLock.readLock().lock(); // acquire next read lock
            mapLock.writeLock().unlock(); // unlock write lock
        }
    }

    /**
     * Purges expired entries under the write lock and returns true when none remain;
     * OAuthConfigurationCache uses this to treat a whole token cache as expired.
     */
    public boolean hasExpired() {
        mapLock.writeLock().lock();
        try {
            entriesMap.cleanExpiredEntries();
            return entriesMap.isEmpty();
        } finally {
            mapLock.writeLock().unlock();
        }
    }

    protected abstract boolean hasValueExpired(Value value);

    protected abstract Value generateValueForKey(Key key);

    private class OAuthCacheEntry {
        /**
         * getValue holds this read lock while returning, and generateValue swaps it for the write
         * lock, so only one thread generates the value for this key at a time.
         */
        private ReadWriteLock lock = new ReentrantReadWriteLock(true); // fair ordering
        private Key key;
        private Value value;

        OAuthCacheEntry(Key key) {
            this.key = key;
            this.value = null;
        }

        /**
         * Same read-to-write swap as createNewEntry; the check is repeated because another thread
         * may have generated the value while this one waited. If generation throws, the lock is
         * still downgraded and the value stays as it was, so the next call retries.
         */
        private void generateValue() {
            lock.readLock().unlock();
            lock.writeLock().lock();
            try {
                if (this.value == null || hasExpired()) {
                    this.value = generateValueForKey(key);
                }
            } finally {
                lock.readLock().lock(); // acquire next read lock
                lock.writeLock().unlock(); // unlock write lock
            }
        }

        public Value getValue() {
            lock.readLock().lock();
            try {
                if (this.value == null || hasExpired()) {
                    generateValue();
                }
                return this.value;
            } finally {
                lock.readLock().unlock();
            }
        }

        /**
         * Null counts as expired so the first getValue generates the value; taking the read lock
         * again is allowed even while this thread holds the write lock.
         */
        boolean hasExpired() {
            lock.readLock().lock();
            try {
                if (value == null) {
                    return true;
                }
                return hasValueExpired(value);
            } finally {
                lock.readLock().unlock();
            }
        }

        @Override
        public String toString() {
            return String.format("%s: Key [%s], Value [%s]",
                    getClass().getSimpleName(), key, value);
        }
    }

    /**
     * Insertion-ordered map, so the evicted eldest entry is the one put first; putting an existing
     * key replaces its entry without moving it.
     */
    private class OAuthCacheMap extends LinkedHashMap<Key, OAuthCacheEntry> {
        @Override
        public OAuthCacheEntry put(Key key, OAuthCacheEntry newEntry) {
            // Purging first means expired entries are removed before any live entry is evicted for
            // size.
            cleanExpiredEntries();

            OAuthCacheEntry oldEntry = super.put(key, newEntry);

            if (log.isDebugEnabled()) {
                if (oldEntry != null) {
                    log.debug(String.format(
                            "New entry added. Old entry removed: %s", oldEntry));
                }

                log.debug(String.format("New entry put: %s", newEntry));
            }

            return oldEntry;
        }

        /**
         * Any exception is logged and swallowed, so a failed purge never stops the put or
         * hasExpired call.
         */
        private void cleanExpiredEntries() {
            try {
                int removedEntries = 0;
                final Iterator<Map.Entry<Key, OAuthCacheEntry>> iterator = entrySet()
                        .iterator();
                while (iterator.hasNext()) {
                    final OAuthCacheEntry entry = iterator.next().getValue();
                    // An entry whose value is being generated right now is skipped without waiting.
                    if (hasExpiredWithoutWaiting(entry)) {
                        iterator.remove();
                        removedEntries++;
                        if (log.isDebugEnabled()) {
                            log.debug(String.format("Removed entry: %s", entry));
                        }
                    }
                }
                if (removedEntries > 0 && log.isDebugEnabled()) {
                    log.debug(String.format(
                            "Removed %d stale entries from cache",
                            removedEntries));
                }
            } catch (Exception ex) {
                log.error("Problem clearing the expired entries!", ex);
            }
        }

        private boolean hasExpiredWithoutWaiting(OAuthCacheEntry entry) {
            // tryLock fails while another thread holds the entry's write lock, and such an entry
            // is then reported as not expired and kept.
            if (!entry.lock.readLock().tryLock()) {
                return false;
            }
            try {
                return entry.hasExpired();
            } finally {
                entry.lock.readLock().unlock();
            }
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<Key, OAuthCacheEntry> eldest) {
            // LinkedHashMap calls this after each put; returning true removes the eldest entry.
            return size() > OAuthCache.this.size;
        }
    }

    int size() {
        return entriesMap.size();
    }
}
