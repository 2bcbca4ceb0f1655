package com.sap.core.connectivity.apiext.impl.cache.util;

import com.sap.core.connectivity.apiext.utils.Optional;

/**
 * Computable is an interface for defining a computational operation
 * on an input key. Usually, these kind of operations are used in the context of Memoizer utility class
 * for caching Optional values calculated using an Computable<Key, Value> object
 * 
 * @param <A> The key type
 * @param <V> The computed value type
 */
public interface Computable<A, V> {
    /**
     * Computes the value for the given key.
     *
     * @param arg Key for computing the Value
     *
     * @return The calculated value
     *
     * @throws Exception Exception occurred in computing
     */
    Optional<V> compute(A arg) throws Exception; 
}
