/*
 * Runs JSON GET requests through a connectivity client and turns the reply into an Optional of T.
 * executeGet gives the client an operation that sets the JSON headers and GET method, then lets
 * subclasses add to the request. It maps 200 to a converted body, 404 to an empty result, and
 * other statuses to processErrorResponse. Subclasses supply convertResponse and may override the
 * request hook and the error handling.
 */
package com.sap.core.connectivity.apiext.impl.datasource;

import com.sap.core.connectivity.api.configuration.NotAuthorizedException;
import com.sap.core.connectivity.apiext.internal.api.client.BasicOperation;
import com.sap.core.connectivity.apiext.internal.api.client.ConnectivityClient;
import com.sap.core.connectivity.apiext.utils.Optional;

import java.io.IOException;
import java.net.HttpURLConnection;

public abstract class DataSourceClientHelper<T> {
  
  private static final String REQUEST_PROPERTY_ACCEPT = "Accept";
  private static final String REQUEST_PROPERTY_CONTENT_TYPE = "Content-Type";
  private static final String CONTENT_TYPE_JSON = "application/json";

  private static final String REQUEST_METHOD_GET = "GET";

  private final ConnectivityClient dataSourceClient;

  protected DataSourceClientHelper(ConnectivityClient dataSourceClient) {
    this.dataSourceClient = dataSourceClient;
  }

  public final Optional<T> executeGet(String uri) throws IOException {
    try {
      T result = dataSourceClient.execute(uri,
        new BasicOperation<T>() {
          protected void prepare(HttpURLConnection connection) throws IOException {
            connection.setRequestProperty(REQUEST_PROPERTY_CONTENT_TYPE, CONTENT_TYPE_JSON);
            connection.setRequestProperty(REQUEST_PROPERTY_ACCEPT, CONTENT_TYPE_JSON);
            connection.setRequestMethod(REQUEST_METHOD_GET);
            // Runs after the defaults, so an override can replace the content type, accept header
            // or method.
            prepareRequest(connection);
          }

          @Override
          protected T executeImpl(HttpURLConnection connection) throws IOException {
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
              String response = readResponse(connection);
              return processResponse(response);
            } else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
              // A missing resource is not an error here, because fromNullable below turns null
              // into an absent Optional.
              return null;
            } else {
              String response = readResponse(connection);
              return processErrorResponse(response, responseCode);
            }
          }
        }
      );
      return Optional.fromNullable(result);
    } catch (IllegalResponseException ex) {
      throw ex;
    } catch (IllegalArgumentException ex) {
      throw new IllegalStateException("Invalid datasource configuration", ex);
    }
  }

  /**
   * A 200 reply with no body, or with a body the converter rejects through
   * IllegalArgumentException, raises IllegalResponseException.
   */
  private T processResponse(String response) {
    if (response == null) {
      throw new IllegalResponseException("Response missing");
    }
    try {
      return convertResponse(response);
    } catch (IllegalArgumentException ex) {
      throw new IllegalResponseException("Invalid response", ex);
    }
  }

  protected abstract T convertResponse(String response);

  /**
   * By default a 401 raises NotAuthorizedException carrying the body, and any other status raises
   * an IOException such as "Http request returned: 500 ...". An override may return a value
   * instead.
   */
  protected T processErrorResponse(String response, int responseCode) throws IOException {
    if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
      throw new NotAuthorizedException(response);
    } else {
      throw new IOException(String.format("Http request returned: %d %s", responseCode, response));
    }
  }

  protected void prepareRequest(HttpURLConnection connection) {
    
  }

  private static class IllegalResponseException extends IllegalArgumentException {
    private IllegalResponseException(String s) {
      super(s);
    }

    private IllegalResponseException(String message, Throwable cause) {
      super(message, cause);
    }
  }

}
