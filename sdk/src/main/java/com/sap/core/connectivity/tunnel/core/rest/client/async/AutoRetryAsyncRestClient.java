package com.sap.core.connectivity.tunnel.core.rest.client.async;

import com.sap.core.connectivity.tunnel.api.management.Proxy;
import com.sap.core.connectivity.tunnel.core.rest.client.RestClientCommunicationException;
import com.sap.core.connectivity.tunnel.core.rest.client.RestResponse;
import com.sap.core.connectivity.tunnel.core.rest.client.retry.strategy.DefaultHttpRequestRetryStrategy;
import com.sap.core.connectivity.tunnel.core.rest.client.retry.strategy.HttpRequestRetryStrategy;
import com.sap.core.connectivity.tunnel.core.vertx.web.client.SSLOptions;

import java.util.concurrent.TimeUnit;

/**
 * Subclass of {@link DefaultAsyncRestClient} with added functionality to configurably and
 * automatically retry the request.
 */
public class AutoRetryAsyncRestClient extends DefaultAsyncRestClient {

  /**
   * Constructor.
   *
   * @param sslOptions optional ssl options
   * @param proxy the used proxy
   */
  public AutoRetryAsyncRestClient(SSLOptions sslOptions, Proxy proxy) {
    super(sslOptions, proxy);
  }

  /**
   * Constructor.
   *
   * @param sslOptions optional ssl options
   * @param proxy the used proxy
   * @param connectionPoolSize the maximum size of the connection pool
   */
  public AutoRetryAsyncRestClient(SSLOptions sslOptions, Proxy proxy, int connectionPoolSize) {
    super(sslOptions, proxy, connectionPoolSize);
  }

  /** {@inheritDoc} */
  @Override
  public AsyncRestResponse executeRequest(AsyncRestRequest request) {
    // One promise spans all attempts. The caller gets it at once, and it completes only after the
    // final attempt.
    DefaultAsyncRestResponse responsePromise =
        new DefaultAsyncRestResponse(request.eventExecutor());
    // Each call gets a fresh strategy, so retry decisions for one request never share an instance
    // with another.
    HttpRequestRetryStrategy retryStrategy = getRetryStrategy(request.url());
    executeRequest(request, responsePromise, retryStrategy);
    return responsePromise;
  }

  /**
   * Get the request retry strategy to apply for requests to the given url.
   *
   * @param url the url to determine the retry strategy for
   * @return the strategy for retrying a request to the given URL
   */
  protected HttpRequestRetryStrategy getRetryStrategy(String url) {
    // Subclasses override this to change retry rules per URL. It is called once per request, not
    // once per attempt.
    return new DefaultHttpRequestRetryStrategy(url);
  }

  /**
   * Runs one attempt. Its listener either schedules the next attempt with the same promise and
   * strategy, or completes that promise.
   */
  private void executeRequest(
      AsyncRestRequest request,
      DefaultAsyncRestResponse responsePromise,
      HttpRequestRetryStrategy retryStrategy) {
    // The base client sends a single attempt with no retry of its own.
    AsyncRestResponse response = super.executeRequest(request);
    response.addListener(
        (AsyncRestResponseListener)
            result -> {
              RestResponse currentResponse = null;
              Throwable currentFailureCause = null;
              if (result.isSuccess()) {
                currentResponse = result.get();
              } else {
                currentFailureCause = result.cause();
              }

              // The strategy sees either a response or a failure cause. On a failed attempt the
              // response is null, and on a success the cause is null.
              if (retryStrategy.shouldRetry(currentResponse, currentFailureCause)) {
                // reschedule the request
                request
                    .eventExecutor()
                    .schedule(
                        () -> {
                          // Scheduled on the event executor rather than called directly, so
                          // repeated attempts do not nest on the stack.
                          executeRequest(request, responsePromise, retryStrategy);
                        },
                        retryStrategy.getDelayInMillis(),
                        TimeUnit.MILLISECONDS);
              } else {
                // propagate the response or failure depending on the last call results
                if (currentResponse != null) {
                  responsePromise.setSuccess(currentResponse);
                } else if (currentFailureCause != null) {
                  responsePromise.setFailure(currentFailureCause);
                } else {
                  // just in case, should never happen
                  responsePromise.setFailure(
                      new RestClientCommunicationException(
                          "An async rest client communication problem occurred"));
                }
              }
            });
  }
}
