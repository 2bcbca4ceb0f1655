package com.sap.core.deploy.client.standalone.commons.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The public methods are synchronized on the cache. Entries expire lazily when read, once older
 * than maxAge ms. At most maxEntries entries are kept (1000 by default), and the oldest inserted
 * is evicted first.
 */
public class SimpleTimeBasedCache {
    
    /**
     * Key to be used for caching the runtime name/id mappings.
     */
    public static String RUNTIMES_MAPPING_KEY = "runtimes_mapping";
    

    private long maxAge;
    // using LinkedHashMap ensures deterministic iteration order
    private NewLinkedHashMap<Object, Item> store;

    /**
     * Creates cache with default maximum age.
     */
    public SimpleTimeBasedCache() {
        this.maxAge = 60000L; // 1 min
        store = new NewLinkedHashMap<Object, Item>();
    }

    /**
     * Creates cache with given maximum age.
     * 
     * @param maxAge
     *            maximum age in milliseconds
     */
    public SimpleTimeBasedCache(long maxAge) {
        this.maxAge = maxAge;
        store = new NewLinkedHashMap<Object, Item>();
    }

    /**
     * Creates cache with given maximum age and size.
     * 
     * @param maxAge
     *            maximum age in milliseconds
     * @param maxEntries
     *            maximum number of entries
     */
    public SimpleTimeBasedCache(long maxAge, int maxEntries) {
        this.maxAge = maxAge;
        store = new NewLinkedHashMap<Object, Item>();
        store.maxEntries = maxEntries;
    }

    public synchronized void put(Object key, Object value) {
        // Re-putting an existing key resets its age. LinkedHashMap keeps the original insertion
        // position, though, so the key is evicted no later than before.
        store.put(key, new Item(value));
    }

    public synchronized Object get(Object key) {
        Item item = getItem(key);
        // A missing key, an expired key and a stored null payload all return null and cannot be
        // told apart.
        return item == null ? null : item.payload;
    }

    public synchronized void remove(Object key) {
        store.remove(key);
    }

    private Item getItem(Object key) {
        Item item = store.get(key);
        if (item == null) {
            return null;
        }

        // The check is strict. With maxAge 60000, an item aged exactly 60000 ms is still returned,
        // and one aged 60001 ms is removed.
        if (System.currentTimeMillis() - item.birth > maxAge) {
            store.remove(key);
            return null;
        }

        return item;
    }

    private static class Item {
        long birth = System.currentTimeMillis();
        Object payload;

        Item(Object payload) {
            this.payload = payload;
        }
    }

    private static class NewLinkedHashMap<K, V> extends LinkedHashMap<K, V> {

        static final long serialVersionUID = 3801424252830210126L;
        private static final int DEFAULT_MAX_ENTRIES = 1000;
        private int maxEntries = DEFAULT_MAX_ENTRIES;

        @Override
        protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
            // LinkedHashMap calls this after every put, and returning true drops the eldest
            // insertion. With maxEntries 0 or less, every new entry is evicted at once.
            return size() > maxEntries;
        }
    }
}
