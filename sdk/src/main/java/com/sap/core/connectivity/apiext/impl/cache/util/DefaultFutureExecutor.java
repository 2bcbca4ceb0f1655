package com.sap.core.connectivity.apiext.impl.cache.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This is a default implementation for the FutureExecutor interface.
 * It can be used in two ways: defined using a task callable which will be run once by the first call
 * of the execute method, or be constructed with some precomputed value which will
 * be returned by the execute method directly.
 * <p>
 * The task is only run once, by the first call of {@code execute()}.
 *
 * @param <V> the type of the FutureExecutor (and its inner Future) return value
 */
public class DefaultFutureExecutor<V> implements FutureExecutor<V> {

    private final RunnableFuture<V> future;
    private final AtomicBoolean executed;

    /**
     * Instantiate DefaultFutureExecutor with the given task callable.
     * The task is run once by the first call of the execute method.
     * 
     * 
     * @param task the task to be run by the execute method for the Future.
     * @see FutureExecutor
     */
    public DefaultFutureExecutor(Callable<V> task) {
        future = new FutureTask<V>(task);
        executed = new AtomicBoolean(false);
    }
    
    /**
     * Instantiate a Future for the calculated value.
     * No task is run, the value is returned directly.
     * 
     * 
     * @param value the precomputed value returned by the execute method.
     *              if value is null - it will be treated as non exceptional case.
     * @see FutureExecutor
     */
    public DefaultFutureExecutor(final V value) {
        future = new ValueFuture<V>(value);
        // Marked as executed, so execute never calls run and only reads the precomputed value.
        executed = new AtomicBoolean(true);
    }

    /**
     * Runs the corresponding future on the first call and returns its value.
     * <p>
     * If the task failed, the enclosed exception is thrown.
     *
     * @return the result of the task, interpreted as a value by the underlying future implementation
     * @throws ExecutionException exception thrown by executing the Future task if not null.
     * @throws InterruptedException if the thread is interrupted while waiting for the result
     */
    @Override
    public V execute() throws InterruptedException, ExecutionException {
        // Only the thread winning this compare-and-set runs the task. Concurrent callers block in
        // get until it completes. A failure stays stored in the future, so every later call throws
        // the same ExecutionException and the task never runs again.
        if (executed.compareAndSet(false, true)) {
            future.run();
        }
        return future.get();
    }
}
