package com.sap.core.connectivity.tunnel.core.rest.client.async;

import io.netty.util.concurrent.EventExecutor;

/**
 * Specification of the executor of an asynchronous request. The executor is specified along with a
 * name, which defaults to the name of the creating thread and is used in log messages.
 */
public final class RestRequestExecutor {

  private final EventExecutor eventExecutor;
  private final String name;

  public RestRequestExecutor(EventExecutor eventExecutor) {
    // The default name comes from the thread that constructs the executor, not from the thread
    // that later runs requests.
    this(eventExecutor, Thread.currentThread().getName());
  }

  public RestRequestExecutor(EventExecutor eventExecutor, String name) {
    this.eventExecutor = eventExecutor;
    this.name = name;
  }

  public EventExecutor eventExecutor() {
    return eventExecutor;
  }

  @Override
  public String toString() {
    // This name appears as "Request executor" in log and failure messages.
    return name;
  }
}
