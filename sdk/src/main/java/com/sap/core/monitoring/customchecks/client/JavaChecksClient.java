package com.sap.core.monitoring.customchecks.client;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.Checks;
import com.sap.core.monitoring.customchecks.types.entities.Entity;
import com.sap.core.monitoring.customchecks.types.entities.JMXCheckEntity;
import com.sap.core.monitoring.customchecks.types.entities.custom.http.AvailabilityEntity;
import com.sap.core.monitoring.distribution.exceptions.HttpClientException;

import java.util.List;

/**
 * A client for accessing the JAVA Custom Checks.
 */
public interface JavaChecksClient {

  /**
   * Gets Java check associated with the provided account.
   *
   * @param context the landscape context of the Java check
   * @param type the check type, one of the {@link Checks JAVA} check types
   * @param checkName the optional check name
   * @return the Java check specified by the provided parameters or <code>null</code> if no check is
   *         found
   * @throws HttpClientException when creating request or parsing response fails or if any of the
   *         internal HTTP calls returns a response with an unexpected status code (e.g. 4xx or 5xx)
   * @throws IllegalArgumentException if the given check type is not a {@link Checks JAVA} type
   */
  <T extends Entity> T get(LandscapeContext context, Checks type, String checkName)
      throws HttpClientException;

  /**
   * Gets all Java checks associated with the provided account. Includes only the resource-specific
   * available information for each check.
   *
   * @param context the landscape context of the Java check
   * @param type the check type, one of the {@link Checks JAVA} check types
   * @return a list with all Java checks defined in the provided account or an empty list if no
   *         checks found
   * @throws HttpClientException when creating request or parsing response fails or if any of the
   *         internal HTTP calls returns a response with an unexpected status code (e.g. 4xx or 5xx)
   * @throws IllegalArgumentException if the given check type is not a {@link Checks JAVA} type
   */
  <T extends Entity> List<T> getAll(LandscapeContext context, Checks type)
      throws HttpClientException;

  /**
   * Gets all Java checks associated with the provided account. Includes the full information for
   * each check.
   *
   * @param context the landscape context of the Java check
   * @param type the check type, one of the {@link Checks JAVA} check types
   * @return a list with all Java checks defined in the provided account or an empty list if no
   *         checks found
   * @throws HttpClientException when creating request or parsing response fails or if any of the
   *         internal HTTP calls returns a response with an unexpected status code (e.g. 4xx or 5xx)
   * @throws IllegalArgumentException if the given check type is not a {@link Checks JAVA} type
   */
  <T extends Entity> List<T> getAllRecursively(LandscapeContext context, Checks type)
      throws HttpClientException;

  /**
   * Gets all JMX checks associated with the provided account. Includes only the resource-specific
   * available information for each check.
   *
   * @param context the landscape context of the JMX check
   * @return a list with all JMX checks defined in the provided account or an empty list if no
   *         checks found
   * @throws HttpClientException when creating request or parsing response fails or if any of the
   *         internal HTTP calls returns a response with an unexpected status code (e.g. 4xx or 5xx)
   */
  List<JMXCheckEntity> getAllJmxChecks(LandscapeContext context) throws HttpClientException;

  /**
   * Gets all JMX checks associated with the provided account. Includes the full information for
   * each check.
   *
   * @param context the landscape context of the JMX check
   * @return a list with all JMX checks defined in the provided account or an empty list if no
   *         checks found
   * @throws HttpClientException when creating request or parsing response fails or if any of the
   *         internal HTTP calls returns a response with an unexpected status code (e.g. 4xx or 5xx)
   */
  List<JMXCheckEntity> getAllJmxChecksRecursively(LandscapeContext context)
      throws HttpClientException;

  /**
   * Gets a JMX check by name, available in the provided account.
   *
   * @param context the landscape context of the JMX check
   * @param checkName the check name
   * @return JMX check with the given check name or <code>null</code> if such a check can't be found
   * @throws HttpClientException when creating request or parsing response fails or if any of the
   *         internal HTTP calls returns a response with an unexpected status code (e.g. 4xx or 5xx)
   */
  JMXCheckEntity getJmxCheck(LandscapeContext context, String checkName)
      throws HttpClientException;

  /**
   * Gets the Availability check if such check is present in the org scope.
   *
   * @param context the landscape context of the Availability check
   * @return the Availability check if present, otherwise <code>null</code>
   * @throws HttpClientException when creating request or parsing response fails or if any of the
   *         internal HTTP calls returns a response with an unexpected status code (e.g. 4xx or 5xx)
   */
  AvailabilityEntity getAvailabilityCheck(LandscapeContext context) throws HttpClientException;

  /**
   * Gets all checks available in the provided account. This call includes both Java and Custom HTTP
   * checks defined in the account <b>and</b> on applications/components, defined in the account.
   *
   * @param context the landscape context of the Availability check
   * @return a list with all Availability Check define in the provided account or an empty list if
   *         no Availability Checks found
   * @throws HttpClientException when creating request or parsing response fails or if any of the
   *         internal HTTP calls returns a response with an unexpected status code (e.g. 4xx or 5xx)
   */
  List<AvailabilityEntity> getAllAvailabilityChecksRecursively(LandscapeContext context)
      throws HttpClientException;

  /**
   * Creates a new check with the specified parameters.
   *
   * @param context the landscape context of the check
   * @param type the check type, one of the {@link Checks JAVA} check types
   * @param check the entity of the check to be created
   * @throws HttpClientException when creating request or parsing response fails or if any of the
   *         internal HTTP calls returns a response with an unexpected status code (e.g. 4xx or 5xx)
   * @throws IllegalArgumentException if the given check type is not a {@link Checks JAVA} type
   */
  void create(LandscapeContext context, Checks type, Entity check) throws HttpClientException;

  /**
   * Creates a new JMX check with the specified parameters.
   *
   * @param context the landscape context of the JMX check
   * @param check the entity of the JMX check to be created
   * @throws HttpClientException when creating request or parsing response fails or if any of the
   *         internal HTTP calls returns a response with an unexpected status code (e.g. 4xx or 5xx)
   */
  void createJmxCheck(LandscapeContext context, JMXCheckEntity check) throws HttpClientException;

  /**
   * Creates a new Avaliability check with the specified parameters.
   *
   * @param context the landscape context of the Avaliability check
   * @param check the entity of the Avaliability check to be created
   * @throws HttpClientException when creating request or parsing response fails or if any of the
   *         internal HTTP calls returns a response with an unexpected status code (e.g. 4xx or 5xx)
   */
  void createAvailabilityCheck(LandscapeContext context, AvailabilityEntity check)
      throws HttpClientException;

  /**
   * Updates the provided check.
   *
   * @param context the landscape context of the check
   * @param type the check type, one of the {@link Checks JAVA} check types
   * @param check the entity to be updated
   * @throws HttpClientException when creating request or parsing response fails or if any of the
   *         internal HTTP calls returns a response with an unexpected status code (e.g. 4xx or 5xx)
   * @throws IllegalArgumentException if the given check type is not a {@link Checks JAVA} type
   */
  void update(LandscapeContext context, Checks type, Entity check) throws HttpClientException;

  /**
   * Updates the provided JMX check.
   *
   * @param context the landscape context of the JMX check
   * @param check the entity to be updated
   * @throws HttpClientException when creating request or parsing response fails or if any of the
   *         internal HTTP calls returns a response with an unexpected status code (e.g. 4xx or 5xx)
   */
  void updateJmxCheck(LandscapeContext context, JMXCheckEntity check) throws HttpClientException;

  /**
   * Updates the provided Availability check.
   *
   * @param context the landscape context of the Availability check
   * @param check the entity to be updated
   * @throws HttpClientException when creating request or parsing response fails or if any of the
   *         internal HTTP calls returns a response with an unexpected status code (e.g. 4xx or 5xx)
   */
  void updateAvailabilityCheck(LandscapeContext context, AvailabilityEntity check)
      throws HttpClientException;

  /**
   * Deletes Java check associated with the provided account.
   *
   * @param context the landscape context of the Java check
   * @param type the check type, one of the {@link Checks JAVA} check types
   * @param checkName the check name, optional in some cases
   * @throws HttpClientException when creating request or parsing response fails or if any of the
   *         internal HTTP calls returns a response with an unexpected status code (e.g. 4xx or 5xx,
   *         except 404 Not Found)
   * @throws IllegalArgumentException if the given check type is not a {@link Checks JAVA} type
   */
  void delete(LandscapeContext context, Checks type, String checkName) throws HttpClientException;

  /**
   * Deletes the JMX check with the given check name which is associated with the provided account.
   *
   * @param context the landscape context of the JMX check
   * @param checkName the check name
   * @throws HttpClientException when creating request or parsing response fails or if any of the
   *         internal HTTP calls returns a response with an unexpected status code (e.g. 4xx or 5xx,
   *         except 404 Not Found)
   */
  void deleteJmxCheck(LandscapeContext context, String checkName) throws HttpClientException;

  /**
   * Deletes the Availability check if one exists in the org scope.
   *
   * @param context the landscape context of the Availability check
   * @throws HttpClientException when creating request or parsing response fails or if any of the
   *         internal HTTP calls returns a response with an unexpected status code (e.g. 4xx or 5xx,
   *         except 404 Not Found)
   */
  void deleteAvailabilityCheck(LandscapeContext context) throws HttpClientException;
}
