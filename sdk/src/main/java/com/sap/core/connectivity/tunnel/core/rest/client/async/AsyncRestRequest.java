package com.sap.core.connectivity.tunnel.core.rest.client.async;

import com.sap.core.connectivity.tunnel.api.info.HeaderProvider;
import com.sap.core.connectivity.tunnel.core.rest.client.RestRequest;

import io.netty.util.concurrent.EventExecutor;

import java.util.Objects;

/** Async extension of {@link RestRequest} with an additional request executor parameter. */
public final class AsyncRestRequest extends RestRequest {

  private final RestRequestExecutor executor;

  /**
   * Constructor.
   *
   * @param method request method
   * @param url request url
   * @param executor request executor
   */
  public AsyncRestRequest(Method method, String url, RestRequestExecutor executor) {
    // Sends no body and no header provider. The executor is still null-checked by the full
    // constructor.
    this(method, url, null, null, executor);
  }

  /**
   * Constructor.
   *
   * @param method request method
   * @param url request url
   * @param headerProvider request header provider
   * @param executor request executor
   */
  public AsyncRestRequest(Method method, String url, HeaderProvider headerProvider, RestRequestExecutor executor) {
    this(method, url, null, headerProvider, executor);
  }

  /**
   * Constructor.
   *
   * @param method request method
   * @param url request url
   * @param body request body
   * @param headerProvider request header provider
   * @param executor request executor
   */
  public AsyncRestRequest(
      Method method, String url, String body, HeaderProvider headerProvider, RestRequestExecutor executor) {
    super(method, url, body, headerProvider);
    // A null executor fails here at construction. Later requests can therefore always reach an
    // event executor for their response promise and retries.
    this.executor = Objects.requireNonNull(executor, "executor should not be null");
  }

  /** @return request executor */
  public RestRequestExecutor executor() {
    return executor;
  }

  /** @return event executor */
  public EventExecutor eventExecutor() {
    // Response promises and retry scheduling for this request are bound to this event executor.
    return executor.eventExecutor();
  }
}
