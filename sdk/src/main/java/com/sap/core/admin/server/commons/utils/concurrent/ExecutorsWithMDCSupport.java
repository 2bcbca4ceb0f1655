/*
 * Factory methods returning thread pools that copy the submitting thread's log4j MDC into the
 * worker thread that runs each task, and clear it afterwards.
 */
package com.sap.core.admin.server.commons.utils.concurrent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorsWithMDCSupport {

    public static ThreadPoolExecutor newThreadPoolExecutor(
            int corePoolSize,
            int maxPoolSize,
            long keepAliveTime,
            TimeUnit unit,
            BlockingQueue<Runnable> workQueue) {
        return new MDCAwareThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, unit, workQueue);
    }
    
    public static ThreadPoolExecutor newFixedThreadPool(int nThreads) {
        // Core and maximum sizes are equal, with zero keep-alive and an unbounded
        // LinkedBlockingQueue, so extra tasks wait in the queue rather than add threads.
        return newThreadPoolExecutor(nThreads, nThreads, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }
    
}
