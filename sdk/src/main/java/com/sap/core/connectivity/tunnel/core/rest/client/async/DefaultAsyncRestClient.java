/*
 * Sends REST requests through a Vert.x WebClient and reports each outcome through a Netty promise
 * that is completed later. The public executeRequest converts the method, checks the URL, and
 * builds the request with the read timeout and headers. The private executeRequest then sends it
 * with a handler from createResponseHandler, which fills the promise with a RestResponse or a
 * typed exception. An invalid URL or a header error completes the promise before anything is sent,
 * so these cases reach the caller as a failed promise rather than a thrown exception. One
 * WebClient is built per instance in the constructor and released by close.
 */
package com.sap.core.connectivity.tunnel.core.rest.client.async;

import com.sap.core.connectivity.common.logging.LoggingUtilsForHttp;
import com.sap.core.connectivity.tunnel.api.info.HeaderProvider;
import com.sap.core.connectivity.tunnel.api.management.Proxy;
import com.sap.core.connectivity.tunnel.core.rest.client.AbstractRestClient;
import com.sap.core.connectivity.tunnel.core.rest.client.RestClientCommunicationException;
import com.sap.core.connectivity.tunnel.core.rest.client.RestClientConnectException;
import com.sap.core.connectivity.tunnel.core.rest.client.RestClientTimeoutException;
import com.sap.core.connectivity.tunnel.core.rest.client.RestRequest;
import com.sap.core.connectivity.tunnel.core.rest.client.RestResponse;
import com.sap.core.connectivity.tunnel.core.vertx.web.client.SSLOptions;
import com.sap.core.connectivity.tunnel.core.vertx.web.client.WebClientFactory;

import io.vertx.core.AsyncResult;
import io.vertx.core.Handler;
import io.vertx.core.MultiMap;
import io.vertx.core.buffer.Buffer;
import io.vertx.core.http.HttpMethod;
import io.vertx.ext.web.client.HttpRequest;
import io.vertx.ext.web.client.HttpResponse;
import io.vertx.ext.web.client.WebClient;

import java.net.ConnectException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import org.apache.commons.collections4.map.CaseInsensitiveMap;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Default implementation of {@link AsyncRestClient}. It utilizes Vert.x' HTTP WebClient to make the
 * requests and executes those in a non-blocking manner.
 */
public class DefaultAsyncRestClient extends AbstractRestClient implements AsyncRestClient {

  private static final Logger LOGGER = LogManager.getLogger(DefaultAsyncRestClient.class);

  // denotes whether the client makes HTTPS requests
  private final boolean isSslEnabled;

  // vertx web client
  private final WebClient client;

  /**
   * Constructor.
   *
   * @param sslOptions optional ssl options
   * @param proxy the used proxy
   */
  public DefaultAsyncRestClient(SSLOptions sslOptions, Proxy proxy) {
    super(proxy);
    // This flag is derived only from whether ssl options were given, and here it is used only in
    // the debug log of each request.
    this.isSslEnabled = Objects.nonNull(sslOptions);
    // connectTimeout is inherited from AbstractRestClient and is read after super(proxy) has run,
    // so the factory receives the configured connect timeout.
    this.client = WebClientFactory.create(sslOptions, proxy, this.connectTimeout);
  }

  /**
   * Same as the two-argument constructor, but the factory also receives the maximum connection
   * pool size.
   */
  public DefaultAsyncRestClient(SSLOptions sslOptions, Proxy proxy, int connectionPoolSize) {
    super(proxy);
    this.isSslEnabled = Objects.nonNull(sslOptions);
    this.client =
        WebClientFactory.create(sslOptions, proxy, this.connectTimeout, connectionPoolSize);
  }

  /**
   * Adds the keep-alive timeout, in seconds, to the pool size passed to the factory.
   */
  public DefaultAsyncRestClient(
      SSLOptions sslOptions,
      Proxy proxy,
      int connectionPoolSize,
      int keepAliveTimeoutInSeconds) {
    super(proxy);
    this.isSslEnabled = Objects.nonNull(sslOptions);
    this.client =
        WebClientFactory.create(
            sslOptions, proxy, this.connectTimeout, connectionPoolSize, keepAliveTimeoutInSeconds);
  }

  /** {@inheritDoc} */
  @Override
  public AsyncRestResponse executeRequest(AsyncRestRequest request) {
    HttpMethod method = toHttpMethod(request.method());
    String url = request.url();
    LOGGER.debug(
        "Executing {} request for URL: {}. Has body: {}. SSL enabled: {}. Proxy option: {}.",
        method,
        url,
        request.body() != null,
        isSslEnabled,
        proxyOptionMessage);

    // The promise is bound to the request's event executor, so Netty notifies its listeners on
    // that executor.
    DefaultAsyncRestResponse responsePromise =
        new DefaultAsyncRestResponse(request.eventExecutor());

    // check for valid URL
    try {
      // createURL serves only as validation here and its result is discarded; a malformed url
      // fails the promise with the thrown RestClientCommunicationException.
      createURL(url);
    } catch (RestClientCommunicationException e) {
      responsePromise.setFailure(e);
      return responsePromise;
    }

    // create request
    HttpRequest<Buffer> httpRequest = client.requestAbs(method, url);
    // A readTimeout of zero or less leaves the request without an explicit timeout.
    if (readTimeout > 0) {
      httpRequest.timeout(readTimeout);
    }

    // add headers
    HeaderProvider headerProvider = request.headerProvider();
    // With a null provider the request is sent without custom headers.
    if (headerProvider != null) {
      try {
        // Any exception from the provider or from putHeader is caught below, so a partly filled
        // header set is never sent.
        Set<Map.Entry<String, String>> headersEntrySet = headerProvider.getHeaders().entrySet();
        headersEntrySet.forEach(
            entry -> {
              String name = entry.getKey();
              String value = entry.getValue();
              httpRequest.putHeader(name, value);
            });
        // The guard skips preparing the headers for logging when trace logging is off.
        if (LOGGER.isTraceEnabled()) {
          LOGGER.trace(
              "Added request headers:\n {}",
              LoggingUtilsForHttp.prepareHttpHeadersForLogging(headersEntrySet));
        }
      } catch (Exception e) {
        // The request is not sent; the promise fails with the original message and cause wrapped
        // in a RestClientCommunicationException.
        LOGGER.error("Unable to set request headers", e);
        responsePromise.setFailure(
            new RestClientCommunicationException(
                "Unable to set request headers due to: " + e.getMessage(), e));
        return responsePromise;
      }
    }

    // execute
    return executeRequest(
        responsePromise, url, httpRequest, request.body(), request.executor());
  }

  /**
   * Returns the same promise it receives; the response handler completes it once Vert.x reports
   * the outcome.
   */
  private AsyncRestResponse executeRequest(
      DefaultAsyncRestResponse responsePromise,
      String url,
      HttpRequest<Buffer> request,
      String body,
      RestRequestExecutor requestExecutor) {

    Handler<AsyncResult<HttpResponse<Buffer>>> responseHandler =
        createResponseHandler(responsePromise, url, requestExecutor);

    // A non-null body is sent as a buffer; otherwise the request is sent without a body.
    if (body != null) {
      request.sendBuffer(Buffer.buffer(body), responseHandler);
    } else {
      request.send(responseHandler);
    }
    return responsePromise;
  }

  private Handler<AsyncResult<HttpResponse<Buffer>>> createResponseHandler(
      DefaultAsyncRestResponse responsePromise, String url, RestRequestExecutor requestExecutor) {
    return ar -> {
      // Any HTTP status, including 4xx and 5xx, counts as success here; only failures to get a
      // response reach the else branch.
      if (ar.succeeded()) {
        HttpResponse<Buffer> response = ar.result();
        int statusCode = response.statusCode();
        String responseStatusMessage = response.statusMessage();

        // Each header name maps to all of its values in a case-insensitive map, so a lookup of
        // "content-type" finds a "Content-Type" header.
        Map<String, List<String>> headerFields = new CaseInsensitiveMap<>();
        MultiMap headers = response.headers();
        headers.names().forEach(name -> headerFields.put(name, headers.getAll(name)));

        LOGGER.debug(
            "Successfully executed request with URL: {}. Status code: {}. Status message: {}. Request executor: {}.",
            url,
            statusCode,
            responseStatusMessage,
            requestExecutor);

        RestResponse restResponse =
            new RestResponse(
                response.bodyAsString(), statusCode, responseStatusMessage, headerFields);
        responsePromise.setSuccess(restResponse);
      } else {
        String failureMessage;
        Throwable responsePromiseFailure;
        // A ConnectException becomes a RestClientConnectException, a TimeoutException becomes a
        // RestClientTimeoutException, and any other cause becomes a
        // RestClientCommunicationException; each message includes the URL and the executor name
        // returned by RestRequestExecutor.toString.
        Throwable cause = ar.cause();
        if (cause instanceof ConnectException) {
          failureMessage =
              String.format(
                  "Connect to URL: %s failed. Request executor: %s.", url, requestExecutor);
          responsePromiseFailure = new RestClientConnectException(failureMessage, cause);
        } else if (cause instanceof TimeoutException) {
          failureMessage =
              String.format(
                  "Request to URL: %s timed out. Request executor: %s.", url, requestExecutor);
          responsePromiseFailure = new RestClientTimeoutException(failureMessage, cause);
        } else {
          failureMessage =
              String.format("Request to URL: %s failed. Request executor: %s.", url, requestExecutor);
          responsePromiseFailure = new RestClientCommunicationException(failureMessage, cause);
        }
        LOGGER.error(failureMessage, cause);
        responsePromise.setFailure(responsePromiseFailure);
      }
    };
  }

  /**
   * Maps POST, PUT and GET to the Vert.x constants of the same name.
   */
  private HttpMethod toHttpMethod(RestRequest.Method method) {
    switch (method) {
      case POST:
        return HttpMethod.POST;
      case PUT:
        return HttpMethod.PUT;
      case GET:
        return HttpMethod.GET;
    }
    return null;
  }

  @Override
  public void close() {
    // Closes the WebClient created in the constructor.
    client.close();
  }
}
