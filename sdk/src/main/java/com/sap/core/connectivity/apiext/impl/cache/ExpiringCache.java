package com.sap.core.connectivity.apiext.impl.cache;

/**
 * Defines expiring cache interface. The cache itself and its values
 * can expire.
 * 
 * @param <Key> The key type
 * @param <Value> The value type, requiring an expiration check
 */
public interface ExpiringCache<Key, Value extends ExpiringValue> extends Cache<Key, Value>, ExpiringValue {}
