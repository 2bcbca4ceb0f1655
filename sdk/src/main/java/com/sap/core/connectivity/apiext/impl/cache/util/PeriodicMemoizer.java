package com.sap.core.connectivity.apiext.impl.cache.util;

import com.sap.core.connectivity.apiext.utils.Optional;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Memoizer whose entries are recalculated at most once per period on access. Entries stay in the
 * map until removed or cleared.
 */
public class PeriodicMemoizer<K, V> extends Memoizer<K, V> {
    
    protected final long period;
    protected final TimeUnit timeUnit;
    
    /**
     * Instantiates Memoizer for the given Computable<Key, Value> implementation
     * 
     * @param computable value for the Computable computation
     * @param period The period after which memoized values are recalculated
     * @param timeUnit The unit of the period
     */
    public PeriodicMemoizer(Computable<K, V> computable, long period, TimeUnit timeUnit) {
        super(computable);
        // Kept in the given unit; each executor converts it to milliseconds.
        this.period = period;
        this.timeUnit = timeUnit;
    }
    
    @Override
    protected PeriodicFutureExecutor<Optional<V>> createFutureExecutor(final K key, final V value) {
        // An injected value counts as fresh, so its first recalculation happens only after one
        // full period.
        return new PeriodicFutureExecutor<Optional<V>>(createTask(key), period, timeUnit, Optional.fromNullable(value));            
    }
    
    /**
     * Creates the PeriodicFutureExecutor wrapping the input task callable
     * 
     * @param task The task callable
     * 
     * @return FutureExecutor containing the input task callable.
     */    
    @Override
    protected PeriodicFutureExecutor<Optional<V>> createFutureExecutor(Callable<Optional<V>> task) {
        // No initial value is given, so the first execute computes the value immediately.
        return new PeriodicFutureExecutor<Optional<V>>(task, period, timeUnit);            
    }
}
