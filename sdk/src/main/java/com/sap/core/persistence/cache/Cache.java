package com.sap.core.persistence.cache;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Naive implementation of a Cache.
 * 
 * The implementation blindly evicts all entries after their expiration time.
 * This is inefficient in the case where there are a lot of entries in the cache
 * but the majority are not used regularly. Then, also regularly used entries
 * always have to be recreated in order to be put into the cache at regular
 * intervals to keep them from expiration.
 */
public class Cache<K, V>
{
	static class Entry<V>
	{
		public Entry(final V value)
		{
			this.value = value;
			this.creationTimeStamp = System.currentTimeMillis();
		}

		V value;
		long creationTimeStamp;
	}

	private long time = 60000;
	private Map<K, Entry<V>> entries;

	/**
	 * @param time
	 *            in milliseconds
	 */
	public void setEntryExpirationTimeInMillis(final long time)
	{
		this.time = time;
	}

	public Cache()
	{
		// Keys are held weakly, so an entry can vanish once its key is no longer strongly
		// referenced elsewhere, even before it expires.
		entries = new WeakHashMap<K, Cache.Entry<V>>();
	}

	public V get(final K key)
	{
		Entry<V> entry = entries.get(key);
		if (entry == null)
		{
			return null;
		}

		// An entry expires only when it is strictly older than time. Example: created at 1000 with
		// time 60000, it is still returned at 61000 and gone at 61001.
		boolean isExpired = (entry.creationTimeStamp + time < System.currentTimeMillis());

		if (isExpired)
		{
			// Expired entries are dropped only when read. cache() always replaces the entry and
			// restarts its clock.
			entries.remove(key);
			return null;
		}

		return entry.value;
	}

	public void cache(K key, final V value)
	{
		Entry<V> newEntry = new Entry<V>(value);
		entries.put(key, newEntry);
	}

}
