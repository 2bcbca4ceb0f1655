package com.sap.core.connectivity.apiext.impl.cache.util;

import com.sap.core.connectivity.apiext.utils.Optional;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Memoizer is an implementation of Computable<Key, Value> computation
 * caching the Optional Values computed from a computation object
 * implementing the Computable<Key, Value> interface
 * <p>
 * It is possible to add or remove saved values. Value recalculation is possible using a specified
 * FutureExecutor implementation returned by {@link #createFutureExecutor} method.
 * <p>
 * In case of a problem in the processing of the memoized computation
 * all computation threads waiting for the required value wake up and the exception is processed and propagated.
 * <p>
 * If the creation of the task future fails with a java.util.concurrent.ExecutionException,
 * then it is cleaned from the cache. In this way the corresponding key can be recalculated for coming requests.
 * 
 * @param <K> The key type, used as an input for a value evaluation
 * @param <V> The computed value, used as an output element of a value evaluation
 */
public class Memoizer<K, V> implements Computable<K, V> {
    private final static Logger logger = Logger.getLogger(Memoizer.class.getName());

    /**
     * Storing executors rather than values lets all concurrent callers for one key share a single
     * computation.
     */
    private final ConcurrentMap<K, FutureExecutor<Optional<V>>> cache = new ConcurrentHashMap<K, FutureExecutor<Optional<V>>>();

    private final Computable<K, V> computable;

    /**
     * Instantiates Memoizer for the provided Computable<Key, Value> implementation
     * 
     * @param computable value for the Computable value calculation
     */
    public Memoizer(final Computable<K, V> computable) {
        assert (computable != null);
        this.computable = computable;
    }

    /**
     * Add a new non existing element to the cache. The value will be recalculated based
     * on implemented by factory method logic
     * 
     * @see #createFutureExecutor(Object, Object)
     * 
     * @param key The key for computing the Optional Value
     * @param value The object value, may be null
     */
    public final void injectIfAbsent(K key, V value) {
        // putIfAbsent keeps an existing entry, so injecting never replaces a stored or running
        // computation.
        cache.putIfAbsent(key, createFutureExecutor(key, value));
    }

    /**
     * Looks the key in the already memoized values.
     * If the the key does not exist or an exception occurred - Optional.absent() is returned
     * <p>
     * If the cache had already the mapped key its value will be returned by executing its FutureExecutor.
     * If exists already an running computation with the same key it waits for its results.
     * 
     * 
     * @param key The search key
     * 
     * @return The found value or Optional#absent() if not in cache
     */
    public final Optional<V> getIfMemoized(K key) {

        // Never starts a computation; it only reads executors that are already stored.
        final FutureExecutor<Optional<V>> cachedFutureExecutor = cache.get(key);
        try {
            if (cachedFutureExecutor != null) {
                return cachedFutureExecutor.execute();
            }
        } catch (Exception ex) {
            // Only ExecutionException removes the entry, so the key is computed again by the next
            // compute call. Other exceptions leave it in place. In every case absent is returned.
            if (ex instanceof ExecutionException) {
                remove(key, cachedFutureExecutor);
            }

            logger.log(Level.SEVERE, String.format("An exception happened while retrieving memoized value for key %s, absent returned.", key.toString()), ex);
        }

        return Optional.absent();
    }

    /** 
     *  {@inheritDoc}
     * <p>
     * If the cache had already the mapped key its value will be returned by executing its FutureExecutor.
     * Otherwise a new FutureExecutor is created, stored and executed.
     * If exists already an running computation with the same key it waits for its results.
     */
    @Override
    public final Optional<V> compute(K key) throws InterruptedException, Exception {

        FutureExecutor<Optional<V>> cachedFutureExecutor = cache.get(key);
        if (cachedFutureExecutor == null) {
            // Created before knowing whether it will be stored. A losing executor is discarded
            // without its task being run, because tasks only run inside execute.
            FutureExecutor<Optional<V>> futureExecutor = createFutureExecutor(key);
            cachedFutureExecutor = cache.putIfAbsent(key, futureExecutor);
            if (cachedFutureExecutor == null) {
                cachedFutureExecutor = futureExecutor;
            }
        }

        try {
            return cachedFutureExecutor.execute();
        } catch (ExecutionException ex) {
            // Removes only this executor, so one stored meanwhile by another thread stays.
            remove(key, cachedFutureExecutor);

            // Callers see the task's own exception rather than the ExecutionException wrapper.
            throw processExecutionException(ex);
        }
    }

    /** 
     * Clears the memoizer cache. No lifecyle for the elements in cache is
     * defined, dangling elements (not possible to be used unless some one keeps reference
     * to them ) will be removed during the garbage collection.
     */
    public final void clear() {
        cache.clear();
    }

    /**
     * Removes the key with the specified value from the underlying cache
     * 
     * @param key The key for computing the Optional Value
     * @param futureExecutor The value to be removed
     */
    protected final void remove(K key, FutureExecutor<Optional<V>> futureExecutor) {
        // The two-argument remove deletes the entry only while the key is still mapped to this
        // exact executor.
        cache.remove(key, futureExecutor);
    }
    
    /**
     * Rethrows the given exception cause
     * 
     * @param ex The ExecutionException to be interpreted and rethrown
     * 
     * @throws Error In case the cause is an error
     * @return The execution cause (root) to be as exception (except Error) 
     */
    protected final Exception processExecutionException(ExecutionException ex) throws Error {
        Throwable cause = ex.getCause();
        // An Error cannot be returned as Exception, so it is thrown here directly.
        if (cause instanceof Error) {
            throw (Error)cause;
        }
        
        return (Exception)cause;
    }
    
    /**
     * Creates a Callable supplying the underlying Computable object for the provided key
     * 
     * @param key The key for computing the Optional Value
     * 
     * @return Callable supplying the cumputable for the provided key
     */
    protected final Callable<Optional<V>> createTask(final K key) {
        // The callable calls the computable again on every call. This is how periodic executors
        // recalculate the value for the same key.
        return new Callable<Optional<V>>() {
            @Override
            public Optional<V> call() throws Exception {
                return computable.compute(key);
            }

            @Override
            public String toString() {
                // Executors use this text in their log messages to identify the key.
                return String.format("Memoizer task with key=<%s, %s>", computable.toString(), key.toString());
            }
        };
    }
    
    /**
     * Creates the FutureExecutor supplying the underlying Computable object for the provided key
     * 
     * @param key The key for computing the Optional Value
     * 
     * @return Default instance of FutureExecutor for the provided key
     */
    protected FutureExecutor<Optional<V>> createFutureExecutor(final K key) {
        final Callable<Optional<V>> task = createTask(key);
        return createFutureExecutor(task);
    }

    /**
     * Creates and returns a new future executor with computed value already set.
     * 
     * @param key The key for computing the Optional Value
     * @param value The object value, may be null
     * @return the future executor with already computed value.
     */
    protected FutureExecutor<Optional<V>> createFutureExecutor(final K key, final V value) {
        // A null value is stored as absent, so the key counts as memoized and no computation is
        // started for it.
        return new DefaultFutureExecutor<Optional<V>>(Optional.fromNullable(value));
    }
    
    /**
     * Creates the FutureExecutor containing the input task callable.
     * This implementation is used by {@link #createFutureExecutor(Object)}
     * 
     * Can be overridden by subclasses, otherwise will return simple DefaultFutureExecutor 
     * 
     * @param task The task callable
     * 
     * @return FutureExecutor containing the input task callable.
     */
    protected FutureExecutor<Optional<V>> createFutureExecutor(Callable<Optional<V>> task) {
        // Extension point used by createFutureExecutor(Object); PeriodicMemoizer replaces it with
        // a periodic executor.
        return new DefaultFutureExecutor<Optional<V>>(task);
    }
}
