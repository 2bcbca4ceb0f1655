/*
 * Keeps values in memory by key, each stamped with its creation time, and hides entries older than
 * maxAge milliseconds. Expiry is lazy, so an entry is checked and removed only when get reads it.
 * Separately, the backing map drops its oldest inserted entry when a put takes it past maxEntries.
 * Public methods synchronize on the cache to guard the map.
 */
package com.sap.core.certificate.manager.commons.cache;

import java.util.LinkedHashMap;
import java.util.Map;

public class SimpleTimeBasedCache {

    public static String RUNTIMES_MAPPING_KEY = "runtimes_mapping";

    public SimpleTimeBasedCache() {
        // One minute, in milliseconds, to match System.currentTimeMillis.
        this.maxAge = 60 * 1000;
        this.store = new NewLinkedHashMap<Object, Item>();
    }

    public SimpleTimeBasedCache(long maxAge) {
        this.maxAge = maxAge;
        this.store = new NewLinkedHashMap<Object, Item>();
    }

    public SimpleTimeBasedCache(long maxAge, int maxEntries) {
        this.maxAge = maxAge;
        this.store = new NewLinkedHashMap<Object, Item>();

        this.store.maxEntries = maxEntries;
    }

    synchronized public void put(Object key, Object value) {
        // A new Item restarts the entry's age.
        this.store.put(key, new Item(value) );
    }
    
    synchronized public Object get(Object key) {
        Item item = getItem(key);
        return item == null ? null : item.payload;
    }
    
    synchronized public void remove(Object key) {
        this.store.remove(key);
    }

    synchronized public void clear() {
        this.store.clear();
    }


    /**
     * Called only from the synchronized get, so it runs under the cache lock.
     */
    private Item getItem(Object key) {
        Item item = this.store.get(key);
        if (item == null) {
            return null;
        }

        // The test is strict: with maxAge 60000, birth 1000 and now 61000, the age is 60000 and
        // the item is still returned.
        if (System.currentTimeMillis() - item.birth > this.maxAge) {
            this.store.remove(key);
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

    private long maxAge;
    private NewLinkedHashMap<Object, Item> store;

    private static class NewLinkedHashMap<K,V> extends LinkedHashMap<K, V> {

        static final long serialVersionUID = 3801424252830210126L;

        // By default maximum of maxEntries is stored within the cache
        // Not thread-safe
        private static final int DEFAULT_MAX_ENTRIES = 500;

        private int maxEntries = DEFAULT_MAX_ENTRIES;

        @Override
        protected boolean removeEldestEntry(Map.Entry<K,V> eldest) {
            // This runs after each insertion. With the default of 500, the 501st key evicts the
            // first inserted, even if it has not expired.
            if (this.size() > maxEntries) {
                return true;
            }
            return false;
        }
    }

}
