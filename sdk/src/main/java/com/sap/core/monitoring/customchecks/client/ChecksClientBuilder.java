package com.sap.core.monitoring.customchecks.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sap.core.monitoring.distribution.client.HttpClientWrapper;
import com.sap.core.monitoring.distribution.client.ParametrizedHttpClientWrapper;
import com.sap.core.monitoring.distribution.utils.ClientBuilderUtils;
import com.sap.core.monitoring.distribution.utils.ClientValidationUtils;
import com.sap.core.monitoring.distribution.utils.HttpRequestProcessor;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClients;

/**
 * A builder for Custom Checks Clients. Provides methods for setting the configuration and creating
 * a client.
 */
public class ChecksClientBuilder {

  /**
   * One default Gson instance is shared by every client this class builds.
   */
  private static final Gson GSON = getGson();
  /**
   * Type tokens keep the generic element types that erasure would lose. TYPE is for single-object
   * bodies and COLLECTION_TYPE for array bodies.
   */
  private static final Type TYPE = new TypeToken<Map<String, Object>>() {
  }.getType();
  private static final Type COLLECTION_TYPE = new TypeToken<List<Map<String, Object>>>() {
  }.getType();
  private static final String BASE_PATH = "/monitoring/checks/v1";

  private static final String CLIENT_NAME = "Client";
  /**
   * 30_000 ms is 30 s to connect; 300_000 ms is 5 min of socket inactivity while reading.
   */
  private static final int CONNECTION_TIMEOUT_MS = 30_000;
  private static final int SOCKET_TIMEOUT_MS = 300_000;

  /**
   * Processors run in insertion order, and none can be removed once added.
   */
  private final List<HttpRequestProcessor> requestProcessors = new ArrayList<>();
  private String baseUrl;
  private HttpClient client;

  /**
   * Sets the URL of the service this client will send requests to. It should usually be the
   * protocol, domain and port of the service (e.g. <i>base</i> in <i>base/monitoring/checks/v1</i>).
   * Calls this method with the argument <code>true</code> to amend it to the base path of the
   * endpoints of this service.
   *
   * @param baseUrl the URL of the service this client will send requests to
   * @return the current instance of this builder
   */
  public ChecksClientBuilder setBaseUrl(final String baseUrl) {
    return setBaseUrl(baseUrl, true);
  }

  /**
   * Sets the URL of the service this client will send requests to. It should usually be the
   * protocol, domain and port of the service (e.g. <i>base</i> in <i>base/monitoring/checks/v1</i>).
   * Calls this method with the argument <code>true</code> to amend it to the base path of the
   * endpoints of this service.
   *
   * @param baseUrl          the URL of the service this client will send requests to
   * @param overrideBasePath whether the base path should be amended to the URL of the service
   *                         endpoints
   * @return the current instance of this builder
   */
  public ChecksClientBuilder setBaseUrl(final String baseUrl, final boolean overrideBasePath) {
    // With true, BASE_PATH is joined to the given URL, e.g. base plus /monitoring/checks/v1. With
    // false, the URL is used exactly as given, after a not-null-or-empty check.
    if (overrideBasePath) {
      this.baseUrl = ClientBuilderUtils.buildUrl(baseUrl, BASE_PATH);
    } else {
      ClientValidationUtils.validateNotNullOrEmpty(baseUrl);
      this.baseUrl = baseUrl;
    }

    return this;
  }

  /**
   * Sets the HTTP client used for sending requests.
   *
   * @param client the HTTP client used for sending requests
   * @return the current instance of this builder
   */
  public ChecksClientBuilder setClient(final HttpClient client) {
    ClientValidationUtils.validateNotNull(client, CLIENT_NAME);

    this.client = client;
    return this;
  }

  /**
   * Adds a request processor. It is applied to the request to customize it right before the initial
   * call is made, i.e. before the authentication process, if any. Multiple processors can be added
   * and they are applied in the order they are added.
   *
   * @param requestProcessor the processor to be applied to the request right before the initial
   *                         call is made
   * @return the current instance of this builder
   */
  public ChecksClientBuilder addRequestProcessor(final HttpRequestProcessor requestProcessor) {
    requestProcessors.add(requestProcessor);
    return this;
  }

  /**
   * Creates a new HTML5 Custom Checks Client.
   *
   * @return the HTML5 Custom Checks Client created from this builder
   */
  public Html5ChecksClient createHtml5Client() {
    // Each create method builds a new wrapper, but all of them reuse the same HttpClient held by
    // this builder.
    return new Html5ChecksClientImpl(getClientWrapper());
  }

  /**
   * Creates a new XS Custom Checks Client.
   *
   * @return the XS Custom Checks Client created from this builder
   */
  public XsChecksClient createXsClient() {
    return new XsChecksClientImpl(getClientWrapper());
  }

  /**
   * Creates a new JAVA Custom Checks Client.
   *
   * @return the JAVA Custom Checks Client created from this builder
   */
  public JavaChecksClient createJavaClient() {
    return new JavaChecksClientImpl(getClientWrapper());
  }

  private static Gson getGson() {
    return new GsonBuilder().create();
  }

  private ParametrizedHttpClientWrapper<Map<String, Object>, Map<String, Object>> getClientWrapper() {
    // setBaseUrl must have been called before any client is created; otherwise this validation
    // fails.
    ClientValidationUtils.validateNotNullOrEmpty(baseUrl);
    // Created on first need and stored, so later clients from this builder share it. createSystem
    // reads the JVM's system properties, such as proxy settings.
    if (client == null) {
      client = HttpClients.createSystem();
    }

    return new ParametrizedHttpClientWrapper<>(
        new HttpClientWrapper(client, baseUrl, GSON, getRequestConfig(), requestProcessors), TYPE,
        COLLECTION_TYPE);
  }

  /**
   * Every wrapper gets its own RequestConfig carrying the two fixed timeouts.
   */
  private RequestConfig getRequestConfig() {
    return RequestConfig.custom().setConnectTimeout(CONNECTION_TIMEOUT_MS)
        .setSocketTimeout(SOCKET_TIMEOUT_MS).build();
  }
}
