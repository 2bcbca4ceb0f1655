package com.sap.core.connectivity.apiext.impl.authentication.assertion.oauth;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Logger;

/**
 * OAuthCache is an abstract implementation of the logic for retrieving objects from a cache. All operation on the cache are synchronized.
 * A single set of operations on an entry of the cache is also synchronized.
 */
abstract class OAuthCache<Key, Value> {
	
	/**
	 * Cache with one map lock and one lock per entry. Generating a value holds only that entry's
	 * lock, so slow generation for one key does not block lookups of other keys.
	 */
	private static final Logger log = Logger.getLogger(OAuthCache.class);

	/**
	 * Uses the default insertion order, so get() does not restructure the map. That is why lookups
	 * may run under the read lock only; access order would break this.
	 */
	private class OAuthCacheMap extends LinkedHashMap<Key, OAuthCacheEntry> {
		@Override
		public OAuthCacheEntry put(Key key, OAuthCacheEntry newEntry) {
			// Expired entries are dropped first, so eviction by size only applies to live entries.
			// Callers must hold the map write lock.
			cleanExpiredEntries();
			OAuthCacheEntry oldEntry = super.put(key, newEntry);
			if (log.isDebugEnabled()) {
				if (oldEntry != null) {
					log.debug(String.format("New entry added. Old entry removed: %s", oldEntry));
				}
				log.debug(String.format("New entry put: %s", newEntry));
			}
			return oldEntry;
		}

		private void cleanExpiredEntries() {
			// A failure here is only logged, and the put still happens.
			try {
				int removedEntries = 0;
				Iterator<Map.Entry<Key, OAuthCacheEntry>> iterator = entrySet().iterator();
				while (iterator.hasNext()) {
					OAuthCacheEntry entry = iterator.next().getValue();
					// An entry whose value is being generated right now is skipped without waiting.
					// Otherwise an entry whose value is not generated yet counts as expired.
					if (hasExpiredWithoutWaiting(entry)) {
						iterator.remove();
						removedEntries++;
						if (log.isDebugEnabled()) {
							log.debug(String.format("Removed entry: %s", entry));
						}
					}
				}
				if (removedEntries > 0 && log.isDebugEnabled()) {
					log.debug(String.format("Removed %d stale entries from cache", removedEntries));
				}
			}
			catch (Exception ex) {
				log.error("Problem clearing the expired entries!", ex);
			}
		}

		private boolean hasExpiredWithoutWaiting(OAuthCacheEntry entry) {
			if (!entry.entryLock.readLock().tryLock()) {
				return false;
			}
			try {
				return entry.hasExpired();
			}
			finally {
				entry.entryLock.readLock().unlock();
			}
		}

		@Override
		protected boolean removeEldestEntry(Map.Entry<Key, OAuthCacheEntry> eldest) {
			// Evicts the oldest inserted entry. With size 1000, the 1001st insert removes the
			// first one.
			return (size() > OAuthCache.this.size ? true : false);
		}
	}

	private class OAuthCacheEntry {
		private ReadWriteLock entryLock;
		private Key key;
		private Value value;

		OAuthCacheEntry(Key key) {
			if (key == null) {
				throw new IllegalArgumentException("Cannot create entry with no key!");
			}
			// Fair lock, so waiting readers and the generating writer are served in arrival order.
			this.entryLock = new ReentrantReadWriteLock(true);
			this.key = key;
			this.value = null;
		}

		/**
		 * Must be called while the current thread holds exactly one read hold on entryLock. A read
		 * lock cannot be upgraded, and waiting for the write lock while still holding a read hold
		 * would deadlock. It returns with the read hold restored, so the caller's unlock stays
		 * balanced.
		 */
		private void generateValue() {
			// release read lock, if it is set
			entryLock.readLock().unlock();
			// get write lock
			entryLock.writeLock().lock();
			try {
				// Checked again because another thread may have generated the value while this one
				// waited for the write lock.
				if (value == null || hasExpired()) {
					value = generateValueForKey(key);
				}
			}
			finally {
				// restore the read lock
				entryLock.readLock().lock();
				// release the write lock
				entryLock.writeLock().unlock();
			}
		}

		/**
		 * @return an unexpired value, generating a new one if missing or expired
		 */
		public Value getValue() {
			entryLock.readLock().lock();
			try {
				// If generation throws, value stays null and the next call tries again.
				if (value == null || hasExpired()) {
					generateValue();
				}
				return value;
			}
			finally {
				entryLock.readLock().unlock();
			}
		}

		private boolean hasExpired() {
			entryLock.readLock().lock();
			try {
				return value == null ? true : hasValueExpired(value);
			}
			finally {
				entryLock.readLock().unlock();
			}
		}

		@Override
		public String toString() {
			return String.format("%s: Key [%s], Value [%s]", getClass().getSimpleName(), key, value);
		}
	}

	protected final OAuthCacheMap entriesMap;

	protected final ReadWriteLock mapLock;

	private final int size;

	OAuthCache(int size) {
		// Write lock for changing the map, read lock for lookups.
		entriesMap = new OAuthCacheMap();
		mapLock = new ReentrantReadWriteLock();
		this.size = size;
	}

	/**
	 * @return an unexpired value, creating the entry if not existing
	 */
	public Value getValue(Key key) {
		OAuthCacheEntry entry = getOrCreateEntry(key);
		return entry.getValue();
	}

	/**
	 * Returns with the map read lock fully released.
	 */
	private OAuthCacheEntry getOrCreateEntry(Key key) {
		mapLock.readLock().lock();
		try {
			OAuthCacheEntry entry = entriesMap.get(key);
			if (entry == null) {
				entry = createNewEntry(key);
			}
			return entry;
		}
		finally {
			// unlock read lock
			mapLock.readLock().unlock();
		}
	}

	/**
	 * Same upgrade pattern as the entry lock. It is entered holding one read hold and returns
	 * holding it again.
	 */
	private OAuthCacheEntry createNewEntry(Key key) {
		// lock upgrade code
		mapLock.readLock().unlock();
		mapLock.writeLock().lock();
		try {
			OAuthCacheEntry entry = entriesMap.get(key);
			if (entry != null) {
				// another thread may have inserted the entry while the write lock was being acquired
				return entry;
			}
			entry = new OAuthCacheEntry(key);
			entriesMap.put(key, entry);
			return entry;
		}
		finally {
			// restore the read lock but in critical section
			mapLock.readLock().lock();
			// release the write lock
			mapLock.writeLock().unlock();
		}
	}

	public boolean hasExpired() {
		// Write lock because cleaning removes entries. A cache counts as expired once it holds no
		// unexpired entries, which includes a cache that has never been filled.
		mapLock.writeLock().lock();
		try {
			entriesMap.cleanExpiredEntries();
			return entriesMap.isEmpty();
		}
		finally {
			mapLock.writeLock().unlock();
		}
	}

	/**
	 * @return true if the cached value has expired, false otherwise.
	 */
	protected abstract boolean hasValueExpired(Value value);

	/**
	 * @return the generated value to be added to the cache
	 * @throws OAuthTokenGenerationException
	 */
	protected abstract Value generateValueForKey(Key key);

	/**
	 * @return the number of entries in the map for the cache.
	 */
	int size() {
		return entriesMap.size();
	}
}
