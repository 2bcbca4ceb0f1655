package com.sap.core.monitoring.customchecks.client;

import com.sap.core.monitoring.customchecks.types.entities.custom.http.html5.Html5AvailabilityEntity;
import com.sap.core.monitoring.distribution.exceptions.HttpClientException;

import java.util.List;

/**
 * A client for accessing the HTML5 Custom Checks.
 */
public interface Html5ChecksClient {

  /**
   * Get the HTML5 check associated with the provided check name.
   *
   * @param account the landscape account
   * @param application the landscape application
   * @param checkName the check name
   * @return the HTML5 check associated with the provided check name or <code>null</code> if the
   *         service responds with an empty response
   * @throws HttpClientException when creating request or parsing response fails or if any of the
   *         internal HTTP calls returns a response with an unexpected status code (e.g. 4xx or 5xx,
   *         except 404 Not Found)
   */
  Html5AvailabilityEntity get(String account, String application, String checkName)
      throws HttpClientException;

  /**
   * Get all HTML5 checks, defined in the provided account.
   *
   * @param account the landscape account
   * @param application the landscape application
   * @return a {@link java.util.List} with all HTML5 checks defined in the provided account or
   *         <code>null</code> if the service responds with an empty response
   * @throws HttpClientException when creating request or parsing response fails or if any of the
   *         internal HTTP calls returns a response with an unexpected status code (e.g. 4xx or 5xx,
   *         except 404 Not Found)
   */
  List<Html5AvailabilityEntity> getAll(String account, String application)
      throws HttpClientException;

  /**
   * Create a new HTML5 check with the specified parameters.
   *
   * @param account the landscape account
   * @param application the landscape application
   * @param check the entity of the HTML5 check to be created
   * @throws HttpClientException when creating request or parsing response fails or if any of the
   *         internal HTTP calls returns a response with an unexpected status code (e.g. 4xx or 5xx)
   */
  void create(String account, String application, Html5AvailabilityEntity check)
      throws HttpClientException;

  /**
   * Update the HTML5 check parameters.
   * <p>
   * Note: <b>All on-premise parameters are available in the JSON response, however they are
   * informational and should be enabled only in on-premise installations.</b>
   *
   * @param account the landscape account
   * @param application the landscape application
   * @param check the entity of the HTML5 check to be updated
   * @throws HttpClientException when creating request or parsing response fails or if any of the
   *         internal HTTP calls returns a response with an unexpected status code (e.g. 4xx or 5xx,
   *         except 404 Not Found)
   */
  void update(String account, String application, Html5AvailabilityEntity check)
      throws HttpClientException;

  /**
   * Delete the HTML5 check with the given check name which is associated with the provided account.
   *
   * @param account the landscape account
   * @param application the landscape application
   * @param checkName the check name
   * @throws HttpClientException when creating request or parsing response fails or if any of the
   *         internal HTTP calls returns a response with an unexpected status code (e.g. 4xx or 5xx,
   *         except 404 Not Found)
   */
  void delete(String account, String application, String checkName) throws HttpClientException;
}
