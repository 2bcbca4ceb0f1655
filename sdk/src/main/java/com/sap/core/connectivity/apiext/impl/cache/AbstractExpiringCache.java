package com.sap.core.connectivity.apiext.impl.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Abstract cache class for entries, which expire after a while and are renewed.
 * 
 * @param <Key>
 *            the type of the key
 * @param <Value>
 *            the type of the expiring value
 */
public abstract class AbstractExpiringCache<Key, Value extends ExpiringValue> implements ExpiringCache<Key, Value> {

	private static final Logger log = Logger.getLogger(AbstractExpiringCache.class.getName());

	private class CacheMap extends LinkedHashMap<Key, CacheEntry> {
		/**
		 * Overrides the default implementation and adds functionality for clearing the stale entries in the cache before
		 * each put operation.
		 */
		@Override
		public CacheEntry put(final Key key, final CacheEntry newEntry) {
			// Every insertion first sweeps out expired entries. put is reached only from
			// createNewEntry, which holds the map write lock. A failing sweep is logged and the
			// put still proceeds.
			cleanExpiredEntries();

			final CacheEntry oldEntry = super.put(key, newEntry);
			if (log.isLoggable(Level.FINE)) {
				if (oldEntry != null) {
					log.log(Level.FINE, String.format("New entry added. Old entry removed: %s", oldEntry));
				}

				log.log(Level.FINE, String.format("New entry put: %s", newEntry));
			}

			return oldEntry;
		}

		/**
		 * Cleans all the stale entries from the cache.
		 */
		private void cleanExpiredEntries() {
			try {
				int removedEntriesCount = 0;

				final Iterator<Map.Entry<Key, CacheEntry>> mapEntryIterator = entrySet().iterator();
				while (mapEntryIterator.hasNext()) {
					final Map.Entry<Key, CacheEntry> mapEntry = mapEntryIterator.next();
					CacheEntry entry = mapEntry.getValue();
					// An entry whose value is being regenerated reports not expired, so the sweep
					// never removes it mid-generation.
					if (entry.hasExpired()) {
						mapEntryIterator.remove();
						removedEntriesCount++;
						if (log.isLoggable(Level.FINE)) {
							log.log(Level.FINE, String.format("Removed entry: %s", entry));
						}
					}
				}

				if (removedEntriesCount > 0 && log.isLoggable(Level.FINE)) {
					log.log(Level.FINE, String.format("Removed %d stale entries from cache", removedEntriesCount));
				}
			} catch (Exception ex) {
				log.log(Level.SEVERE, "Problem clearing the expired entries!", ex);
			}
		}

		@Override
		protected boolean removeEldestEntry(final Map.Entry<Key, CacheEntry> eldest) {
			// The map uses insertion order, so the oldest inserted entry is evicted, not the least
			// recently read one. With size 2, a third distinct key evicts the first key added.
			if (size() > AbstractExpiringCache.this.size) {
				return true;
			}

			return false;
		}
	};

	/**
	 * The map holding the entries.
	 */
	protected final CacheMap entriesMap;
	/**
	 * The lock for the map.
	 */
	protected final ReadWriteLock mapLock;

	/**
	 * The number of maximum entries in the cache.
	 */
	private final int size;

	/**
	 * Creates an expiring cache, which can hold at most the given number of entries.
	 */
	protected AbstractExpiringCache(int size) {
		entriesMap = new CacheMap();
		mapLock = new ReentrantReadWriteLock(true);
		this.size = size;
	}

	@Override
	public Value getValue(final Key key) {
		final CacheEntry entry = getOrCreateEntry(key);
		return entry.getValue();
	}

	/**
	 * Gets the cache entry for the key, or creates a new entry and puts it into the internal map.
	 * 
	 * @param key
	 *            the key
	 * @return the entry
	 */
	private CacheEntry getOrCreateEntry(final Key key) {
		// createNewEntry expects the caller to hold this read lock and reacquires it before
		// returning, so the unlock in finally stays balanced.
		mapLock.readLock().lock();
		try {
			CacheEntry entry = entriesMap.get(key);
			if (entry == null) {
				entry = createNewEntry(key);
			}
			return entry;
		} finally {
			mapLock.readLock().unlock();
		}
	}

	/**
	 * Creates a new entry and put it in the map.
	 * 
	 * @param key
	 *            the key
	 * @return the created or retrieved cache entry
	 */
	private CacheEntry createNewEntry(Key key) {
		// upgrading to write lock
		mapLock.readLock().unlock();
		// ReentrantReadWriteLock cannot upgrade a held read lock, so the read lock is released
		// first. Another thread may insert the same key in that gap, hence the check below.
		mapLock.writeLock().lock();
		try {
			CacheEntry entry = entriesMap.get(key);
			if (entry != null) {
				return entry;
			}
			entry = new CacheEntry(key);
			entriesMap.put(key, entry);
			return entry;
		} finally {
			// downgrading to read lock
			mapLock.readLock().lock();
			// Downgrade order: take the read lock before releasing the write lock, so no writer
			// can slip in between.
			mapLock.writeLock().unlock();
		}
	}

	@Override
	public boolean hasExpired() {
		// The write lock is needed because the sweep removes entries. The cache counts as expired
		// only when nothing survives the sweep.
		mapLock.writeLock().lock();
		try {
			entriesMap.cleanExpiredEntries();
			return entriesMap.isEmpty();
		} finally {
			mapLock.writeLock().unlock();
		}
	}

	/**
	 * Generates the value of the concrete implementation for the concrete key.
	 * 
	 * @param key
	 *            the key
	 * @return the generated value for the concrete implementation
	 */
	protected abstract Value generateValueForKey(Key key);

	/**
	 * Class storing an expiring value for a corresponding key.
	 */
	private class CacheEntry {
		private ReadWriteLock entryLock;
		private Key key;
		private Value value;

		CacheEntry(Key key) {
			if (key == null) {
				// Null keys are rejected; LinkedHashMap would otherwise accept one.
				throw new IllegalArgumentException("Cannot create entry with no key!");
			}

			this.entryLock = new ReentrantReadWriteLock(true);
			this.key = key;
			this.value = null;
		}

		/**
		 * Generates and updates the cached value. The generated value will be calculated by the invoker of the method,
		 * and the value will be updated. However, if the thread, which is currently holding the lock, has updated the
		 * value alone, no other will be updated it again.
		 */
		private void generateValue() {
			// upgrading to write lock
			entryLock.readLock().unlock();
			// Several readers may reach this point for the same entry. Only the first to get the
			// write lock regenerates, and the others see the fresh value in the check below.
			entryLock.writeLock().lock();
			try {
				// if no one else has generated a value in the meantime or if
				// the value has expired
				if (this.value == null || this.hasExpired()) {
					this.value = generateValueForKey(key);
				}
			} finally {
				// downgrading to read lock
				entryLock.readLock().lock();
				entryLock.writeLock().unlock();
			}
		}

		/**
		 * Gets the value if the entry has not expired or recalculates it if it has.
		 * 
		 * @return the Value object for the entry
		 */
		public Value getValue() {
			entryLock.readLock().lock();
			try {
				// The value is generated lazily on first access and again whenever it has expired.
				if (value == null || this.hasExpired()) {
					generateValue();
				}
				return value;
			} finally {
				entryLock.readLock().unlock();
			}
		}

		private boolean hasExpired() {
			// just check if the entry is not currently being evaluated, do not
			// wait
			if (entryLock.readLock().tryLock()) {
				try {
					if (value == null) {
						return true;
					}
					return value.hasExpired();
				} finally {
					entryLock.readLock().unlock();
				}
			}
			// the entry is currently being evaluated, treat it as not expired
			return false;
		}

		@Override
		public String toString() {
			return String.format("%s: Key [%s], Value [%s]", this.getClass().getSimpleName(), key, value);
		}
	}

	@Override
	public int size() {
		mapLock.readLock().lock();
		try {
			return entriesMap.size();
		} finally {
			mapLock.readLock().unlock();
		}
	}
}
