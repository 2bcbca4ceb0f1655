package com.sap.core.deploy.commons.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Can be used to cache Objects based on their
 * hashcode and equals-method for a given amount of time 
 * at most.
 * 
 * Holds a limited number of entries; when the limit is
 * exceeded, the eldest entry is evicted.
 */
public class SimpleTimeBasedCache {
	
	public static String RUNTIMES_MAPPING_KEY = "runtimes_mapping";
	
	/**
	 * In milliseconds. An entry older than this is dropped on its next lookup.
	 */
	private long maxAge = 60000; //one minute
	
	@SuppressWarnings("serial")
	private static class NewLinkedHashMap<Object, Item> extends LinkedHashMap<Object, Item> {

		static final long serialVersionUID = 3801424252830210126L;

		private static final int DEFAULT_MAX_ENTRIES = 1000;
		private int maxEntries = DEFAULT_MAX_ENTRIES;

		@Override
		protected boolean removeEldestEntry(Map.Entry<Object, Item> eldest) {
			if (size() > maxEntries) {
				return true;
			}
			return false;
		}
	}

	private NewLinkedHashMap<Object, Item> store;

	public SimpleTimeBasedCache() {
		this.store = new NewLinkedHashMap<Object, Item>();
	}

	public SimpleTimeBasedCache(final long maxAge) {
		this.maxAge = maxAge;
		this.store = new NewLinkedHashMap<Object, Item>();
	}

	public SimpleTimeBasedCache(final long maxAge, final int maxEntries) {
		this.maxAge = maxAge;
		this.store = new NewLinkedHashMap<Object, Item>();
		this.store.maxEntries = maxEntries;
	}

	public synchronized void put(final Object key, final Object value) {
		// A new Item restarts the age even for an existing key, but it does not move that key in
		// eviction order.
		this.store.put(key, new Item(value));
	}

	public synchronized Object get(final Object key) {
		Item item = getItem(key);
		return item == null ? null : item.payload;
	}

	public synchronized void remove(final Object key) {
		this.store.remove(key);
	}

	/**
	 * Callers hold the lock. Expiry is lazy, so stale entries stay until they are looked up or
	 * evicted by size. An entry exactly maxAge old is still returned.
	 */
	private Item getItem(final Object key) {
		Item item = this.store.get(key);
		if (item == null) {
			return null;
		}
		if (System.currentTimeMillis() - item.birth > this.maxAge) {
			this.store.remove(key);
			return null;
		}
		return item;
	}

	/*
	 * Little helper class that adds a birthday to each object.
	 */
	private static class Item {
		long birth = System.currentTimeMillis();
		Object payload;

		Item(final Object payload) {
			this.payload = payload;
		}
	}

}
