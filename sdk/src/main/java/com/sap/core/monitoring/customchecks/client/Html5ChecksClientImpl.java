/*
 * Implements Html5ChecksClient over the HTTP wrapper. Each call first validates the account,
 * application and (where used) the check name, then builds a path under
 * /accounts/{account}/html5/apps/{application}. It then sends the request with the status code
 * that counts as success. Reads hand the raw maps from the wrapper to CheckEntityMapper with a
 * context of account and application only. Writes send a copy of the entity's initial parameters
 * as the body. Create posts to the application path and expects 201, update puts to that same path
 * and expects 200, and get and delete address one check by name.
 */
package com.sap.core.monitoring.customchecks.client;

import static com.sap.core.monitoring.customchecks.client.CheckEntityMapper.getHtml5AvailabilityCheckEntity;
import static com.sap.core.monitoring.customchecks.client.CheckEntityMapper.getHtml5AvailabilityCheckEntityList;
import static com.sap.core.monitoring.distribution.utils.ClientBuilderUtils.buildPath;
import static com.sap.core.monitoring.distribution.utils.ClientValidationUtils.validateCheckName;
import static com.sap.core.monitoring.distribution.utils.ClientValidationUtils.validateLandscapeElements;
import static com.sap.core.monitoring.distribution.utils.ClientValidationUtils.validateNotNull;
import static com.sap.core.monitoring.distribution.utils.ClientValidationUtils.validateNotNullOrEmpty;
import static java.net.HttpURLConnection.HTTP_CREATED;
import static java.net.HttpURLConnection.HTTP_OK;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.entities.custom.http.html5.Html5AvailabilityEntity;
import com.sap.core.monitoring.distribution.client.ParametrizedHttpClientWrapper;
import com.sap.core.monitoring.distribution.exceptions.HttpClientException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Html5ChecksClientImpl implements Html5ChecksClient {

  /**
   * Label passed to validateNotNull so a missing entity is named in the failure.
   */
  private static final String CHECK_ENTITY_NAME = "Check entity";


  /**
   * Already holds the base URL, HTTP client and JSON types, so each method here supplies only the
   * relative path, the body if any, and the expected status.
   */
  private final ParametrizedHttpClientWrapper<Map<String, Object>, Map<String, Object>> client;

  public Html5ChecksClientImpl(
      ParametrizedHttpClientWrapper<Map<String, Object>, Map<String, Object>> client) {
    this.client = client;
  }

  /**
   * Validation runs in three steps: presence first, then the landscape rules for account and
   * application, then the check-name rules. A malformed value therefore never reaches the URL. The
   * resulting context has no component.
   */
  @Override
  public Html5AvailabilityEntity get(String account, String application, String checkName)
      throws HttpClientException {
    validateNotNullOrEmpty(account, application, checkName);
    validateLandscapeElements(account, application);
    validateCheckName(checkName);

    String uri = buildPath("/accounts/%s/html5/apps/%s/checks/%s", account, application, checkName);
    return getHtml5AvailabilityCheckEntity(new LandscapeContext(account, application),
        client.get(uri, HTTP_OK));
  }

  /**
   * The application path without a /checks segment lists every check of the application. Each
   * returned map is mapped with the same account and application context.
   */
  @Override
  public List<Html5AvailabilityEntity> getAll(final String account, final String application)
      throws HttpClientException {
    validateNotNullOrEmpty(account, application);
    validateLandscapeElements(account, application);

    String uri = buildPath("/accounts/%s/html5/apps/%s", account, application);
    return getHtml5AvailabilityCheckEntityList(new LandscapeContext(account, application),
        client.getAll(uri, HTTP_OK));
  }

  /**
   * The path stops at the application, so whatever identifies the new check travels in the body
   * built by getInitialParams. A success is only accepted as 201 Created.
   */
  @Override
  public void create(String account, String application, Html5AvailabilityEntity check)
      throws HttpClientException {
    validateNotNullOrEmpty(account, application);
    validateNotNull(check, CHECK_ENTITY_NAME);
    validateLandscapeElements(account, application);

    String uri = buildPath("/accounts/%s/html5/apps/%s",account, application);
    client.post(uri, getInitialParams(check), HTTP_CREATED);
  }

  /**
   * Update uses the same path as create, but with PUT and an expected 200. The check being updated
   * is again identified only through the body.
   */
  @Override
  public void update(String account, String application, Html5AvailabilityEntity check)
      throws HttpClientException {
    validateNotNullOrEmpty(account, application);
    validateNotNull(check, CHECK_ENTITY_NAME);
    validateLandscapeElements(account, application);

    String uri = buildPath("/accounts/%s/html5/apps/%s",account, application);
    client.put(uri, getInitialParams(check), HTTP_OK);
  }

  /**
   * Mirrors get: the same validation and the same single-check path, but sent as a DELETE that
   * expects 200.
   */
  @Override
  public void delete(String account, String application, String checkName)
      throws HttpClientException {
    validateNotNullOrEmpty(account, application, checkName);
    validateLandscapeElements(account, application);
    validateCheckName(checkName);

    String uri = buildPath("/accounts/%s/html5/apps/%s/checks/%s", account, application, checkName);
    client.delete(uri, HTTP_OK);
  }

  /**
   * Copies the entity's initial parameters into a new HashMap, so the wrapper serialises a map of
   * its own rather than the one the entity returned.
   */
  private Map<String, Object> getInitialParams(Html5AvailabilityEntity check) {
    return new HashMap<>(check.getInitialParameters());
  }
}
