package com.sap.core.monitoring.distribution.client;

import com.sap.core.monitoring.distribution.exceptions.HttpClientException;
import com.sap.core.monitoring.distribution.utils.ClientValidationUtils;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Optional;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Wraps the {@link HttpClientWrapper} to parse entity/collection of entities from requests.
 *
 * @param <T> type of object/collection of objects
 * @param <V> type of value sent to client
 */
public class ParametrizedHttpClientWrapper<T, V> {
  private static final String UTF_8 = "UTF-8";
  private static final String UNEXPECTED_CLIENT_EXCEPTION = "Unexpected client exception";
  private static final String CLIENT_WRAPPER_NAME = "Client wrapper";
  private static final String TYPE_NAME = "Type";

  private final HttpClientWrapper client;
  private final Type type;
  private final Type collectionType;

  /**
   * Constructor.
   *
   * @param client         client wrapper to sent requests. Should not be null.
   * @param type           type of object added to response. Should not be null.
   * @param collectionType type of collection of objects added to response.
   */
  public ParametrizedHttpClientWrapper(HttpClientWrapper client, Type type, Type collectionType) {
    ClientValidationUtils.validateNotNull(client, CLIENT_WRAPPER_NAME);
    ClientValidationUtils.validateNotNull(type, TYPE_NAME);
    this.client = client;
    this.type = type;
    // collectionType is not checked here. It is used only by getAll and by the post overload that
    // takes a List.
    this.collectionType = collectionType;
  }

  /**
   * Executes http get to received entity and status code response.
   *
   * @param uri            {@code String} variable which should point to request path
   * @param expectedStatus {@code int} variable which points to success response code
   * @return parsed instance of entity
   */
  public T get(String uri, int expectedStatus) {
    HttpResponse response = client.executeGet(uri, expectedStatus);
    return parseResponseToEntity(response);
  }

  /**
   * Executes http get to receive a collection of entities.
   *
   * @param uri            {@code String} variable which should point to request path
   * @param expectedStatus {@code int} variable which points to success response code
   * @return parsed list of entities
   */
  public List<T> getAll(String uri, int expectedStatus) {
    HttpResponse response = client.executeGet(uri, expectedStatus);
    return parseResponseToList(response);
  }

  /**
   * Executes http post request.
   * <p/>
   * The consumer decides if he wants to make use or not of any resulting resource.
   *
   * @param uri            {@code String} variable should point to request path
   * @param value          value which will added to http post request
   * @param expectedStatus expected status code
   * @return parsed instance of entity or an empty {@link Optional}
   */
  public Optional<T> post(String uri, V value, int expectedStatus) {
    HttpResponse response = client.executePost(uri, value, expectedStatus);
    // The Optional is empty when the response has no entity, or when its body deserializes to
    // null, such as an empty body.
    return Optional.ofNullable(parseResponseToEntity(response));
  }

  /**
   * Executes http post request.
   * <p/>
   * The consumer decides if he wants to make use or not of any resulting resource.
   *
   * @param uri            {@code String} variable should point to request path
   * @param value          collection of values which will added to http post request
   * @param expectedStatus expected status code
   * @return parsed list of entities or an empty {@link Optional}
   */
  public Optional<List<T>> post(String uri, List<V> value, int expectedStatus) {
    // Java picks this overload at compile time when the argument's static type is List<V>. The
    // body is then sent as a JSON array.
    HttpResponse response = client.executePost(uri, value, expectedStatus);
    return Optional.ofNullable(parseResponseToList(response));
  }

  /**
   * Executes http put request to update entity.
   *
   * @param uri            endpoint to send the put request
   * @param value          body of http put request
   * @param expectedStatus var points to successful response code
   * @return parsed instance of entity
   */
  public Optional<T> put(String uri, V value, int expectedStatus) {
    HttpResponse response = client.executePut(uri, value, expectedStatus);
    return Optional.ofNullable(parseResponseToEntity(response));
  }

  /**
   * Executes http delete request.
   *
   * @param uri            path to the resource
   * @param expectedStatus var points to successful response code
   * @return parsed instance of entity
   */
  public Optional<T> delete(String uri, int expectedStatus) {
    // The response to a DELETE is parsed with the single-entity type, so any body it returns must
    // match that type.
    HttpResponse response = client.executeDelete(uri, expectedStatus);
    return Optional.ofNullable(parseResponseToEntity(response));
  }

  /**
   * Converts a http response to object.
   *
   * @param response http response which is the body of the request
   * @return instance of entity
   */
  private T parseResponseToEntity(HttpResponse response) {
    return parseResponse(response, type);
  }

  private List<T> parseResponseToList(HttpResponse response) {
    return parseResponse(response, collectionType);
  }

  /**
   * Converts a http response to object.
   *
   * @param response http response which is the body of the request
   * @param type     type of response
   * @param <R>      type of object which will be parsed
   * @return instance of entity, represented as object
   */
  private <R> R parseResponse(HttpResponse response, Type type) {
    HttpEntity responseEntity = response.getEntity();
    // Without an entity, this returns null. get then returns null directly, while the
    // Optional-returning methods turn it into Optional.empty().
    if (responseEntity == null) {
      return null;
    }
    try {
      // This is an unchecked cast. The Type passed in must match R, or a ClassCastException
      // appears later where the result is used.
      return (R) client.getGson().fromJson(EntityUtils.toString(responseEntity, UTF_8), type);
    } catch (Exception e) {
      throw new HttpClientException(UNEXPECTED_CLIENT_EXCEPTION,
        response.getStatusLine().getStatusCode(), e);
    } finally {
      // The entity is consumed whether parsing succeeded or failed, so the connection is always
      // freed.
      EntityUtils.consumeQuietly(responseEntity);
    }
  }
}
