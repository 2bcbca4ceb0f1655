package com.sap.core.connectivity.tunnel.core.rest.client.async;

import com.sap.core.connectivity.tunnel.core.rest.client.RestResponse;

import io.netty.util.concurrent.DefaultPromise;
import io.netty.util.concurrent.EventExecutor;

/** {@link io.netty.util.concurrent.Future} + {@link io.netty.util.concurrent.Promise} based implementation of 
 * {@link AsyncRestResponse}. */

public final class DefaultAsyncRestResponse extends DefaultPromise<RestResponse> implements AsyncRestResponse {

  /**
   * Constructor.
   *
   * @param executor event executor
   */
  public DefaultAsyncRestResponse(EventExecutor executor) {
    // Listeners are notified on this executor. Netty rejects a blocking wait on the promise from
    // that executor's own thread.
    super(executor);
  }
}
