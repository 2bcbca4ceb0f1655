/*
 * Runs a task while rejecting calls for a fixed period after the task throws an IOException. The
 * period is converted to milliseconds once in the constructor. Each call compares the current time
 * with the time of the last recorded IOException. The thread whose compare-and-set moves that
 * timestamp stores its exception. Calls inside the window rethrow that stored exception instead of
 * calling the task.
 */
package com.sap.core.connectivity.apiext.impl.cache;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class CircuitBreakerFutureExecutor {
    private final long period;
    private final AtomicLong lastIOExceptionTimeMillis = new AtomicLong();
    private volatile IOException circuitBrakeException; 
    public CircuitBreakerFutureExecutor(long period, TimeUnit timeUnit){
        this.period = timeUnit.toMillis(period);
    }
    
    public <V> V execute(Callable<V> task) throws Exception {
        long currentTime = System.currentTimeMillis();
        long lastTime = lastIOExceptionTimeMillis.get();
        long ioExceptionTimeWait = lastTime + period;
        // Calls run the task only when strictly past the window. Example: period 5000 ms and
        // failure at 1000 means calls at 6000 rethrow, calls at 6001 run again. The first call
        // always runs because the timestamp starts at 0.
        if (currentTime > ioExceptionTimeWait) {
            try {
                return task.call();
            } catch (Exception ex) {
                if (ex instanceof IOException) {
                    IOException cause = (IOException)ex;
                    // Only a thread whose read timestamp is still current records the exception.
                    // Every thread rethrows its own exception either way.
                    if (lastIOExceptionTimeMillis.compareAndSet(lastTime, System.currentTimeMillis())) {
                        circuitBrakeException = cause;
                    } 
                }
                throw ex;
            }
        }
        // wait until the circuitBrakeException holds the exception thrown by another thread
        while (circuitBrakeException == null) {
            // TODO add smart waiting here to preserve the cpu resources 
        }
        throw circuitBrakeException;
    }
}
