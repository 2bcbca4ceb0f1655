package com.sap.core.monitoring.distribution.client;

import com.google.gson.Gson;
import com.sap.core.monitoring.distribution.exceptions.ClientException;
import com.sap.core.monitoring.distribution.exceptions.HttpClientException;
import com.sap.core.monitoring.distribution.model.RestResponse;
import com.sap.core.monitoring.distribution.utils.ClientValidationUtils;
import com.sap.core.monitoring.distribution.utils.HttpRequestProcessor;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

/**
 * Wraps the HttpClient used to send out requests with the Distribution API.
 * This class is helping with the communication between client and API.
 */
public class HttpClientWrapper {
  /**
   * Response header read when the server answers 429; its value is taken as a whole number of
   * seconds.
   */
  static final String RETRY_AFTER_HEADER = "Retry-After";
  /**
   * Fallback wait used when the Retry-After value cannot be parsed as a long.
   */
  static final long RETRY_AFTER_DEFAULT_MS = 1000;

  private static final Logger LOGGER = Logger.getLogger(HttpClientWrapper.class);
  private static final String UTF_8 = "UTF-8";
  private static final String UNEXPECTED_CLIENT_EXCEPTION = "Unexpected client exception";
  private static final String CONTENT_TYPE_HEADER_VALUE = ContentType.APPLICATION_JSON.toString();
  private static final String CSRF_TOKEN_HEADER_NAME = "X-CSRF-TOKEN";
  private static final String CSRF_TOKEN_HEADER_FETCH_VALUE = "Fetch";
  private static final String CSRF_TOKEN_HEADER_REQUIRED_VALUE = "Required";
  private static final String CLIENT_NAME = "Client";
  private static final String GSON_NAME = "Gson";
  private static final String REQUEST_CONFIG_NAME = "Request configuration";
  private static final String POST_PROCESSORS_LIST_NAME = "Post processors list";
  /**
   * Added on top of every rate-limit wait. For example, Retry-After: 2 gives a sleep of 2000 + 50
   * = 2050 ms.
   */
  private static final int ADDITIONAL_DELAY_MS = 50;

  private final HttpClient httpClient;
  private final String baseUrl;
  private final Gson gson;
  private final RequestConfig requestConfig;
  private final List<HttpRequestProcessor> requestProcessors;

  /**
   * Default constructor.
   *
   * @param httpClient Http client to be used to send out the requests. Should not be null.
   * @param baseUrl Base endpoint where the requests should be sent at. Should not be null.
   * @param gson Gson instance used for Json marshalling/unmarshalling. Should not be null.
   */
  public HttpClientWrapper(HttpClient httpClient, String baseUrl, Gson gson) {
    this(httpClient, baseUrl, gson, Collections.<HttpRequestProcessor>emptyList());
  }

  /**
   * Constructor with request processors.
   *
   * @param httpClient Http client to be used to send out the requests. Should not be null.
   * @param baseUrl Base endpoint where the requests should be sent at. Should not be null.
   * @param gson Gson instance used for Json marshalling/unmarshalling. Should not be null.
   * @param requestProcessors Request processors that should be called before sending the request. Should not be null.
   */
  public HttpClientWrapper(HttpClient httpClient, String baseUrl, Gson gson, List<HttpRequestProcessor> requestProcessors) {
    this(httpClient, baseUrl, gson, RequestConfig.DEFAULT, requestProcessors);
  }

  /**
   * Constructor with request configuration and request processors.
   *
   * @param httpClient Http client to be used to send out the requests. Should not be null.
   * @param baseUrl Base endpoint where the requests should be sent at. Should not be null.
   * @param gson Gson instance used for Json marshalling/unmarshalling. Should not be null.
   * @param requestConfig Request configuration (timeouts, proxies, ...) used by the underlying   client for the requests send to the REST endpoint. Should not be null.
   * @param requestProcessors Request processors that should be called before sending the request. Should not be null.
   */
  public HttpClientWrapper(HttpClient httpClient, String baseUrl, Gson gson, RequestConfig requestConfig, List<HttpRequestProcessor> requestProcessors) {
    ClientValidationUtils.validateNotNull(httpClient, CLIENT_NAME);
    ClientValidationUtils.validateNotNull(gson, GSON_NAME);
    ClientValidationUtils.validateNotNull(requestConfig, REQUEST_CONFIG_NAME);
    ClientValidationUtils.validateNotNull(requestProcessors, POST_PROCESSORS_LIST_NAME);
    ClientValidationUtils.validateNotNullOrEmpty(baseUrl);
    this.httpClient = httpClient;
    this.baseUrl = baseUrl;
    this.gson = gson;
    this.requestConfig = requestConfig;
    // The list is copied, so later changes to the caller's list do not change which processors
    // run.
    this.requestProcessors = new ArrayList<>(requestProcessors);
  }

  /**
   * Provides access to the underlying http client
   *
   * @return httpClient used to send out the requests
   */
  public HttpClient getClient() {
    return this.httpClient;
  }

  /**
   * Provides access to the base Url where the requests are sent at.
   *
   * @return Base Url
   */
  public String getBaseUrl() {
    return this.baseUrl;
  }

  /**
   * Provides access to the Gson instance used for Json marshalling/unmarshalling.
   *
   * @return Gson instance
   */
  public Gson getGson() {
    return this.gson;
  }

  /**
   * Sends a GET request to the provided URI
   *
   * @param uri            uri used to build the request url. Should not be null.
   * @param expectedStatus status code returned in case of success.
   * @return HttpResponse
   */
  public HttpResponse executeGet(String uri, int expectedStatus) {
    HttpGet request = new HttpGet(buildRequestUrl(uri));
    return sendRequest(request, expectedStatus);
  }

  /**
   * Sends a POST request to the provided URI
   *
   * @param uri            uri used to build the request url. Should not be null.
   * @param body           body attached to the request. Not attached if null.
   * @param expectedStatus status code returned in case of success.
   * @param <T>            object type or collection type added to request's body
   * @return HttpResponse
   */
  public <T> HttpResponse executePost(String uri, T body, int expectedStatus) {
    HttpPost request = new HttpPost(buildRequestUrl(uri));
    addToRequest(body, request);
    return sendRequest(request, expectedStatus);
  }

  /**
   * Sends a PUT request to the provided URI
   *
   * @param uri            uri used to build the request url. Should not be null.
   * @param body           body attached to the request. Not attached if null.
   * @param expectedStatus status code returned in case of success.
   * @param <T>            object type or collection type added to request's body
   * @return HttpResponse
   */
  public <T> HttpResponse executePut(String uri, T body, int expectedStatus) {
    HttpPut request = new HttpPut(buildRequestUrl(uri));
    addToRequest(body, request);
    return sendRequest(request, expectedStatus);
  }

  /**
   * Sends a DELETE request to the provided URI
   *
   * @param uri            uri used to build the request url. Should not be null.
   * @param expectedStatus status code returned in case of success.
   * @return HttpResponse
   */
  public HttpResponse executeDelete(String uri, int expectedStatus) {
    HttpDelete request = new HttpDelete(buildRequestUrl(uri));
    return sendRequest(request, expectedStatus);
  }

  /**
   * Waits for the specified time plus a small additional delay, then retries the call.
   *
   * @param request     request that reached the rate limit. Should not be {@code null}.
   * @param millisDelay milliseconds the thread should wait. Should be greater or equal to {@code 0}.
   * @return http response for the retried request
   * @throws IOException could be thrown when executing the request again, will be propagated to the caller
   */
  HttpResponse waitForRateLimitAndRetry(HttpRequestBase request, long millisDelay) throws IOException {
    // For example, millisDelay 3000 gives a total sleep of 3050 ms.
    long totalMillisDelay = millisDelay + ADDITIONAL_DELAY_MS;
    try {
      Thread.sleep(totalMillisDelay);
    } catch (InterruptedException e) {
      LOGGER.error(String.format("Exception occurred during Thread.sleep(%d) ", totalMillisDelay), e);
      Thread.currentThread().interrupt();
      throw new InterruptedIOException("Interrupted while waiting for rate limit");
    }
    return executeRequest(request);
  }

  /**
   * Sends a generic request to the specified URI.
   *
   * @param request        request to send
   * @param expectedStatus status code returned in case of success.
   * @return HttpResponse
   */
  private HttpResponse sendRequest(HttpRequestBase request, int expectedStatus) {
    // Content-Type is set on every method, including GET and DELETE, which carry no body.
    request.setHeader("Content-Type", CONTENT_TYPE_HEADER_VALUE);
    request.setConfig(requestConfig);
    // Processors run once, after the headers and config above, so they can override them. The CSRF
    // and rate-limit retries resend this same request object, so the headers set here stay on
    // every attempt.
    processRequest(request);
    try {
      HttpResponse response = executeRequest(request);

      // The CSRF refresh happens at most once. A second 403 from the retried request is reported
      // by the status check below.
      if (isCsrfTokenRequired(response)) {
        // The body of a response that is about to be replaced is consumed first, so its connection
        // is freed before the client sends the next request.
        EntityUtils.consumeQuietly(response.getEntity());
        response = refreshCsrfTokenAndRetry(request);
      }

      int statusCode = response.getStatusLine().getStatusCode();
      // Keeps resending while the server answers 429, each time waiting as long as Retry-After
      // asks. The header is read before the entity is consumed.
      while (isRateLimitReached(statusCode)) {
        long millisToWait = extractMillisToWait(response.getFirstHeader(RETRY_AFTER_HEADER));
        EntityUtils.consumeQuietly(response.getEntity());
        response = waitForRateLimitAndRetry(request, millisToWait);
        statusCode = response.getStatusLine().getStatusCode();
      }

      // The body is read for the error message before the entity is consumed. On success, the
      // response is returned with its entity unread, and the caller must consume it.
      if (statusCode != expectedStatus) {
        String errorString = parseResponseError(getResponseBody(response), statusCode);
        EntityUtils.consumeQuietly(response.getEntity());
        throw new HttpClientException(String.format("Unexpected status %d from server: %s", statusCode, errorString),
          statusCode);
      }

      return response;
    } catch (IOException e) {
      // Only IOExceptions are wrapped here. HttpClientException thrown above passes through
      // unchanged.
      throw new ClientException(UNEXPECTED_CLIENT_EXCEPTION, e);
    }
  }

  /**
   * Executes a provided HTTP fully-formed request via this client.
   *
   * @param request request to execute
   * @return HttpResponse
   * @throws IOException checks if request execution is failed
   */
  private HttpResponse executeRequest(HttpRequestBase request) throws IOException {
    return httpClient.execute(request);
  }

  /**
   * Checks that the server required client to fetch a CSRF token
   *
   * @param response to check
   * @return true if request should be resend with csrf-token, otherwise false
   */
  private boolean isCsrfTokenRequired(HttpResponse response) {
    // Only a 403 whose X-CSRF-TOKEN header equals "Required" starts a token refresh. Any other 403
    // is treated as an ordinary unexpected status.
    if (response.getStatusLine().getStatusCode() == 403 &&
      response.containsHeader(CSRF_TOKEN_HEADER_NAME)) {
      return CSRF_TOKEN_HEADER_REQUIRED_VALUE.equals(response.getFirstHeader(CSRF_TOKEN_HEADER_NAME).getValue());
    } else {
      return false;
    }
  }

  /**
   * Fetches Csrf-Token And executed request again
   *
   * @param request request to change and send after refreshing CSRF-Token
   * @return HttpResponse
   * @throws IOException checks if request execution is failed
   */
  private HttpResponse refreshCsrfTokenAndRetry(HttpRequestBase request) throws IOException {
    // The token is fetched with a HEAD request to the same URI that was refused. It is set on the
    // original request, so later rate-limit retries also carry it.
    char[] csrfToken = fetchCsrfToken(request.getURI());
    if (csrfToken == null) {
      throw new HttpClientException("CSRF token required but not provided by server", 403);
    }
    request.setHeader(CSRF_TOKEN_HEADER_NAME, String.valueOf(csrfToken));
    // The char array is overwritten once its content has been copied into the header; the header
    // String still holds the token.
    Arrays.fill(csrfToken, '0');
    return executeRequest(request);
  }

  /**
   * Converts string to number.
   * @param retryAfterHeader retry for header from http response
   * @return Converted seconds to milliseconds
   */
  private long extractMillisToWait(Header retryAfterHeader) {
    // A missing header or a null value means a wait of 0 s, so the retry follows after only
    // ADDITIONAL_DELAY_MS.
    long secondsToWait = 0;
    if (retryAfterHeader != null && retryAfterHeader.getValue() != null) {
      try {
        // Only a plain integer is accepted. Any other form fails to parse, and the wait falls back
        // to RETRY_AFTER_DEFAULT_MS. For example, "5" gives 5000 ms.
        secondsToWait = Long.parseLong(retryAfterHeader.getValue());
      } catch (NumberFormatException e) {
        LOGGER.error("Retry-After header is not a valid integer", e);
        return RETRY_AFTER_DEFAULT_MS;
      }
    }
    return TimeUnit.SECONDS.toMillis(secondsToWait);
  }

  /**
   * Fetches CSRF Token
   *
   * @param uri used to fetch CSRF token
   * @return char array which represents the CSRF token
   * @throws IOException revised exception
   */
  private char[] fetchCsrfToken(URI uri) throws IOException {
    HttpHead fetchCsrfTokenRequest = new HttpHead(uri);
    fetchCsrfTokenRequest.setHeader(CSRF_TOKEN_HEADER_NAME, CSRF_TOKEN_HEADER_FETCH_VALUE);
    // Processors also run on the token fetch, so any headers they add are sent with it.
    processRequest(fetchCsrfTokenRequest);
    HttpResponse fetchCsrfTokenResponse = executeRequest(fetchCsrfTokenRequest);
    // Stays null when the HEAD response carries no X-CSRF-TOKEN header.
    char[] csrfToken = null;
    if (fetchCsrfTokenResponse.containsHeader(CSRF_TOKEN_HEADER_NAME)) {
      csrfToken = fetchCsrfTokenResponse.getFirstHeader(CSRF_TOKEN_HEADER_NAME).getValue().toCharArray();
    }
    // The HEAD response is consumed so its connection is freed before the original request is
    // resent.
    EntityUtils.consumeQuietly(fetchCsrfTokenResponse.getEntity());
    return csrfToken;
  }

  /**
   * Add the body to the request. Do nothing if the entity is null
   *
   * @param entity  the body of the request
   * @param request to append the body to
   * @param <T>     any object type
   */
  private <T> void addToRequest(T entity, HttpEntityEnclosingRequestBase request) {
    if (entity != null) {
      String entitySerialized = gson.toJson(entity);
      // The body is serialized with the shared Gson instance and encoded as UTF-8.
      request.setEntity(new StringEntity(entitySerialized, UTF_8));
    }
  }

  /**
   * Parses the error response in case the response code is not the expected one
   *
   * @param responseBody response body to parse error from
   * @param statusCode   response status code used for parsing errors
   * @return error message to propagate to the client
   */
  private String parseResponseError(String responseBody, int statusCode) {
    // 5xx bodies are returned as they are. Other bodies are read as RestResponse JSON. If parsing
    // fails, or an empty body makes fromJson return null, the raw body is returned instead.
    if (statusCode >= 500) {
      return responseBody;
    } else {
      try {
        RestResponse restResponse = gson.fromJson(responseBody, RestResponse.class);
        return restResponse.getMessage();
      } catch (Exception e) {
        return responseBody;
      }
    }
  }

  /**
   * Extracts the response body of http response
   *
   * @param response the response containing the body
   * @return the body of the response as a string
   */
  private String getResponseBody(HttpResponse response) {
    try {
      return EntityUtils.toString(response.getEntity(), UTF_8);
    } catch (IOException e) {
      throw new ClientException(UNEXPECTED_CLIENT_EXCEPTION, e);
    }
  }

  /**
   * Runs the provided request preprocessors.
   *
   * @param request Request to be preprocessed.
   */
  private void processRequest(HttpRequest request) {
    // Processors run in list order, and an exception from one stops the request before it is sent.
    for (HttpRequestProcessor requestProcessor : requestProcessors) {
      requestProcessor.process(request);
    }
  }

  /**
   * Builds the request Url that will be used by client to sent out the request.
   *
   * @param uri Uri of request that will be appended to base URL. Should not be null
   * @return Base URL + uri
   */
  private String buildRequestUrl(String uri) {
    // Plain concatenation with no separator added. The uri must supply its own leading slash
    // unless baseUrl already ends with one.
    return getBaseUrl() + uri;
  }

  /**
   * Checks if there is a following rate limit problem
   *
   * @param statusCode tocheck
   * @return true if rate limit is present, otherwise false
   */
  private boolean isRateLimitReached(int statusCode) {
    // 429 is the HTTP "Too Many Requests" status.
    return statusCode == 429;
  }
}
