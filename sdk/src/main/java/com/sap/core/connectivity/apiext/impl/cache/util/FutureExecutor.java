package com.sap.core.connectivity.apiext.impl.cache.util;

import java.util.concurrent.ExecutionException;

/**
 * A FutureExecutor wraps a future and implements the logic how to update its value.
 * <p>
 * The underlying future usually looks like a FutureTask for a Callable object containing some resultive value.
 * By executing the update of the wrapped future using {@code execute()} method the behavior of the future
 * depends on its implementation.
 * 
 * @param <V> The Callable/Future return value type
 */
public interface FutureExecutor<V> {

    /**
     * Updates the underlying future task based on the executor logic.
     * Returns the new value from the future.
     *
     * @return The updated value returned by the underlying future
     * @throws ExecutionException An exception occurred while executing the underlying future task. 
     * @throws InterruptedException The thread was interrupted while waiting for the inner task. 
     */
    V execute() throws InterruptedException, ExecutionException;
}
