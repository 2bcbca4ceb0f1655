/*
 * Runs a subclass's execute() on one background thread at a fixed rate, with the first run after
 * one full period. start and shutdown toggle a started flag that subclasses test through
 * checkStarted.
 */
package com.sap.core.connectivity.tunnel.core.impl;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;

public abstract class AbstractScheduledExecutionService {

  private static final Logger log = Logger.getLogger(AbstractScheduledExecutionService.class);

  private final AtomicBoolean started = new AtomicBoolean(false);

  private ScheduledExecutorService scheduledExecutionService;

  public final void start(int executionPeriod, TimeUnit timeUnit) {
    scheduledExecutionService = Executors.newScheduledThreadPool(1);
    scheduledExecutionService.scheduleAtFixedRate(new Runnable() {

      @Override
      public void run() {
        // An exception escaping a scheduleAtFixedRate task suppresses all later runs, so it is
        // logged here instead.
        try {
          AbstractScheduledExecutionService.this.execute();
        } catch (RuntimeException e) {
          log.error("Scheduled execution failed", e);
        }
      }
    }, executionPeriod, executionPeriod, timeUnit);
    // Set only after scheduling succeeds; a zero or negative period throws and leaves it false.
    started.set(true);
  }

  public final boolean isStarted() {
    return started.get();
  }

  protected abstract void execute();

  protected final void checkStarted() {
    if (!started.get()) {
      throw new IllegalStateException("Scheduled Execution Service is not started");
    }
  }

  public final void shutdown() {
    // The null check lets shutdown run before start.
    if (scheduledExecutionService != null) {
      scheduledExecutionService.shutdown();
    }
    started.set(false);
  }
}
