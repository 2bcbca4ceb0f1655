package com.sap.core.connectivity.apiext.impl.cache.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * PeriodicFutureExecutor acts as a wrapper for a future calculating some new value
 * and storing it back as its result. The value is recalculated using the supplied task callable
 * at most once per execution period.
 * <p>
 * After the period is expired only the thread which succeeds in updating the last execution time
 * runs the task; all other threads return the result of the current future.
 * If the recalculation fails and {@link #shouldUpdateValue(ExecutionException)} returns false,
 * the last result is kept and the cache is enabled; it is disabled again after the next successful
 * update of the future.
 *
 * @param <V> The type of the PeriodicFutureExecutor (and its inner Future) return value
 */
public class PeriodicFutureExecutor<V> implements FutureExecutor<V> {
    
    private final static Logger logger = Logger.getLogger(PeriodicFutureExecutor.class.getName());

    private final Callable<V> task;
    private final long executionPeriodMillis;
    private final AtomicLong lastExecutionTimeMillis;
    private final AtomicReference<RunnableFuture<V>> futureReference;
    /**
     * True while an older result is kept after a failed recalculation. Here it only controls that
     * each transition is logged once.
     */
    private final AtomicBoolean cacheEnabled = new AtomicBoolean(false);
    
    /**
     * Instantiates PeriodicFutureExecutor 
     * 
     * @param task The underlying future task calculating the return value
     * @param period The periodic execution time for starting this future executor
     * @param timeUnit The type in which the period is given, e.g. minutes or seconds
     * 
     * @see Callable
     */
    public PeriodicFutureExecutor(Callable<V> task, long period, TimeUnit timeUnit) {
        this.task = task;
        this.executionPeriodMillis = timeUnit.toMillis(period);
        
        // 0 marks the never-run state, so the first execute runs this initial FutureTask instead
        // of creating a new one.
        this.lastExecutionTimeMillis = new AtomicLong(0);
        RunnableFuture<V> future = new FutureTask<V>(task);
        futureReference = new AtomicReference<RunnableFuture<V>>(future);
    }

    /**
     * Instantiates PeriodicFutureExecutor with given initial value.
     * The period for the first recalculation starts at the creation of this object.
     * 
     * @param task The underlying future task calculating the return value
     * @param period The periodic execution time for starting this future executor
     * @param timeUnit The type in which the period is given, e.g. minutes or seconds
     * @param initialValue The initial value to be used for returning it as value of the Future,
     * until the first recalculation by the task.
     * @see Callable
     */
    public PeriodicFutureExecutor(Callable<V> task, long period, TimeUnit timeUnit, V initialValue) {
        this.task = task;
        this.executionPeriodMillis = timeUnit.toMillis(period);
        
        // Starting at the creation time delays the first task run by one period. For example, with
        // a period of 60000 ms and creation at T, the task runs on the first call after T+60000.
        this.lastExecutionTimeMillis = new AtomicLong(System.currentTimeMillis());
        RunnableFuture<V> future = new ValueFuture<V>(initialValue);
        futureReference = new AtomicReference<RunnableFuture<V>>(future);
    }
    
    /**
     * Runs the task on the first call and, after each expired period, recalculates the value
     * in a new future which replaces the current one if {@link #shouldUpdateValue(ExecutionException)}
     * allows it. By default every new result, also a failed one, replaces the current future.
     *
     * @return the value of the inner future, which can be altered in a periodic way by invoking the task
     * 
     * @throws ExecutionException if the current inner future completed with an exception
     * @throws InterruptedException if the execution is interrupted
     */
    @Override
    public V execute() throws InterruptedException, ExecutionException {
        long time = System.currentTimeMillis();
        long lastTime = lastExecutionTimeMillis.get();
        // update the futureReference only from one thread
        if ((lastTime == 0 || (time > lastTime + executionPeriodMillis))
                    && lastExecutionTimeMillis.compareAndSet(lastTime, time)) {
            runTask(lastTime == 0);
        }
        // A failed future stays in place until the next period replaces it, so calls in between
        // throw the same ExecutionException.
        return futureReference.get().get();
    }

    private void runTask(boolean firstTime) throws InterruptedException {
        RunnableFuture<V> future = futureReference.get();
        if (firstTime) {
            future.run(); // runs the task of the initial future
        } else {
            // The new future is completed before it is published, so readers never block on a
            // recalculation and keep seeing the previous result meanwhile.
            FutureTask<V> newFuture = new FutureTask<V>(task);
            newFuture.run();
            boolean updateFuture = true;
            ExecutionException executionException = null;
            try {
                // check whether the new task failed
                newFuture.get();
            } catch (ExecutionException ex) {
                updateFuture = shouldUpdateValue(ex);
                executionException = ex;
            }

            // update concurrently futureReference only if it was not changed before 
            // and disable the caching of successful results
            if (updateFuture && futureReference.compareAndSet(future, newFuture)) {
                if (cacheEnabled.compareAndSet(true, false)) {
                    logger.log(Level.WARNING, 
                               String.format("The value for %s is updated successfully, the cache is disabled", this.task.toString()));
                }
            } else if (updateFuture){
                // future was already changed by another thread, leave like that
                logger.log(Level.WARNING, 
                           String.format("The value for %s was updated by another thread meanwhile", this.task.toString()));                
            } else if (future == futureReference.get() && cacheEnabled.compareAndSet(false, true)){
                // keep the last result of the current future for the next calls
                logger.log(Level.WARNING, 
                           String.format("The period time expired for %s, but the value is not updated because of an exception. Try to update the value again at most within %s milliseconds, the cache is enabled", 
                               this.task.toString(), this.executionPeriodMillis), executionException.getCause());
            }
        }
    } 

    /**
     * Gives the information stored in ExecutionException thrown by the underlying future
     * and returns if the value of the underlying future should stay unchanged or be updated.
     * By default all new results will be considered as updates for the inner future.
     * 
     * @param ex the ExecutionException thrown by the underlying future
     * @return true if the failed new future should replace the inner future,
     *     false, if the inner future should stay unchanged
     */
    protected boolean shouldUpdateValue(ExecutionException ex) {
        // By default a failed result also replaces the current future. Returning false keeps the
        // last result instead.
        return true;
    }
    
}
