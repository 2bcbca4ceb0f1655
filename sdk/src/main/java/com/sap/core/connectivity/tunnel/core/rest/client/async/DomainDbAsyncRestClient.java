package com.sap.core.connectivity.tunnel.core.rest.client.async;

import com.sap.core.connectivity.tunnel.api.management.Proxy;
import com.sap.core.connectivity.tunnel.core.rest.client.retry.strategy.DomainDbHttpRequestRetryStrategy;
import com.sap.core.connectivity.tunnel.core.rest.client.retry.strategy.HttpRequestRetryStrategy;
import com.sap.core.connectivity.tunnel.core.vertx.web.client.SSLOptions;

/**
 * Subclass of {@link AutoRetryAsyncRestClient} that retries requests using the domain DB specific
 * retry strategy for the requested URL.
 */
public class DomainDbAsyncRestClient extends AutoRetryAsyncRestClient {

  /**
   * Keeps the default pool size. Only the retry strategy differs from the parent.
   */
  public DomainDbAsyncRestClient(SSLOptions sslOptions, Proxy proxy) {
    super(sslOptions, proxy);
  }

  /**
   * Called once per executeRequest, so each request gets its own domain DB strategy instance.
   */
  @Override
  protected HttpRequestRetryStrategy getRetryStrategy(String url) {
    return new DomainDbHttpRequestRetryStrategy(url);
  }
}
