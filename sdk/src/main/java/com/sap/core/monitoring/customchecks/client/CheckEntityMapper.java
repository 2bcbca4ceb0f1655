/*
 * Converts raw check maps (string keys to values, as returned by the service client) into typed
 * check entities through CheckEntityFactory, either one map at a time or as lists. Every
 * conversion ends in the private getEntity, which copies the map into a LinkedHashMap before the
 * factory sees it. The list conversions use the supplied LandscapeContext for every element. When
 * that context is null, they build one per map from its account, application and component
 * entries. getXsChecksList takes each element's type from its "typeName" entry, and
 * getChecksByRuntime filters entities that are already built.
 */
package com.sap.core.monitoring.customchecks.client;

import static com.sap.core.monitoring.customchecks.types.CheckParameter.ACCOUNT_NAME;
import static com.sap.core.monitoring.customchecks.types.CheckParameter.APPLICATION_NAME;
import static com.sap.core.monitoring.customchecks.types.CheckParameter.COMPONENT_NAME;
import static com.sap.core.monitoring.customchecks.types.Checks.AVAILABILITY_CHECK;
import static com.sap.core.monitoring.customchecks.types.Checks.HTML5_AVAILABILITY_CHECK;
import static com.sap.core.monitoring.customchecks.types.Checks.JMX_CHECK;
import static com.sap.core.monitoring.customchecks.types.Checks.PERFORMANCE_CHECK;
import static com.sap.core.monitoring.customchecks.types.Checks.STATUS_CHECK;
import static com.sap.core.monitoring.customchecks.types.Checks.valueOfName;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.CheckEntityFactory;
import com.sap.core.monitoring.customchecks.types.Checks;
import com.sap.core.monitoring.customchecks.types.entities.Entity;
import com.sap.core.monitoring.customchecks.types.entities.Entity.Runtime;
import com.sap.core.monitoring.customchecks.types.entities.JMXCheckEntity;
import com.sap.core.monitoring.customchecks.types.entities.custom.http.AvailabilityEntity;
import com.sap.core.monitoring.customchecks.types.entities.custom.http.PerformanceEntity;
import com.sap.core.monitoring.customchecks.types.entities.custom.http.StatusEntity;
import com.sap.core.monitoring.customchecks.types.entities.custom.http.html5.Html5AvailabilityEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class CheckEntityMapper {

  /**
   * Map key whose value, turned into a string, is passed to valueOfName to choose the Checks type
   * of each map in getXsChecksList.
   */
  private static final String TYPENAME_KEY = "typeName";

  /**
   * The caller chooses T, and the cast inside getEntity is unchecked. If T does not match the
   * entity the factory builds for type, the ClassCastException surfaces at the call site, not
   * here.
   */
  public static <T extends Entity> T getCheckEntity(final LandscapeContext context,
      Map<String, Object> checkMap, Checks type) {

    return getEntity(context, checkMap, type);
  }

  public static JMXCheckEntity getJmxCheckEntity(final LandscapeContext context,
      Map<String, Object> checkMap) {

    return getEntity(context, checkMap, JMX_CHECK);
  }

  public static AvailabilityEntity getAvailabilityCheckEntity(final LandscapeContext context,
      Map<String, Object> checkMap) {

    return getEntity(context, checkMap, AVAILABILITY_CHECK);
  }

  /**
   * Only the first map is used and any further maps are ignored. An empty list makes get(0) throw
   * IndexOutOfBoundsException.
   */
  public static AvailabilityEntity getAvailabilityCheckEntity(final LandscapeContext context,
      List<Map<String, Object>> singleCheckMapList) {

    return getEntity(context, singleCheckMapList.get(0), AVAILABILITY_CHECK);
  }

  public static Html5AvailabilityEntity getHtml5AvailabilityCheckEntity(
      final LandscapeContext context, Map<String, Object> checkMap) {

    return getEntity(context, checkMap, HTML5_AVAILABILITY_CHECK);
  }

  public static StatusEntity getStatusCheckEntity(final LandscapeContext context,
      Map<String, Object> checkMap) {

    return getEntity(context, checkMap, STATUS_CHECK);
  }

  public static PerformanceEntity getPerformanceCheckEntity(final LandscapeContext context,
      Map<String, Object> checkMap) {

    return getEntity(context, checkMap, PERFORMANCE_CHECK);
  }

  public static <T extends Entity> List<T> getCheckEntityList(final LandscapeContext context,
      List<Map<String, Object>> checkMapList, Checks type) {

    return getEntityList(context, checkMapList, type);
  }

  /**
   * No context is given, so each map gets a context built from its own account, application and
   * component entries (see getContext).
   */
  public static <T extends Entity> List<T> getCheckEntityList(
      List<Map<String, Object>> checkMapList, Checks type) {

    return getEntityList(checkMapList, type);
  }

  public static List<JMXCheckEntity> getJmxCheckEntityList(List<Map<String, Object>> checkMapList) {

    return getEntityList(checkMapList, JMX_CHECK);
  }

  public static List<JMXCheckEntity> getJmxCheckEntityList(final LandscapeContext context,
      List<Map<String, Object>> checkMapList) {

    return getEntityList(context, checkMapList, JMX_CHECK);
  }

  public static List<AvailabilityEntity> getAvailabilityCheckEntityList(
      final LandscapeContext context, List<Map<String, Object>> checkMapList) {

    return getEntityList(context, checkMapList, AVAILABILITY_CHECK);
  }

  public static List<AvailabilityEntity> getAvailabilityCheckEntityList(
      List<Map<String, Object>> checkMapList) {

    return getEntityList(checkMapList, AVAILABILITY_CHECK);
  }

  public static List<Html5AvailabilityEntity> getHtml5AvailabilityCheckEntityList(
      final LandscapeContext context, List<Map<String, Object>> checkMapList) {

    return getEntityList(context, checkMapList, HTML5_AVAILABILITY_CHECK);
  }

  public static List<StatusEntity> getStatusCheckEntityList(final LandscapeContext context,
      List<Map<String, Object>> checkMapList) {

    return getEntityList(context, checkMapList, STATUS_CHECK);
  }

  public static List<PerformanceEntity> getPerformanceCheckEntityList(final LandscapeContext context,
      List<Map<String, Object>> checkMapList) {

    return getEntityList(context, checkMapList, PERFORMANCE_CHECK);
  }


  /**
   * Each map carries its own type in its "typeName" entry, so one list may mix check types. A map
   * without that key fails with a NullPointerException on toString. Unlike getEntityList, the
   * context is passed to the factory as given, even when it is null, and no per-map context is
   * built.
   */
  public static <T extends Entity> List<T> getXsChecksList(final LandscapeContext context,
      List<Map<String, Object>> checkMapList) {

    List<T> checksEntityList = new ArrayList<>();
    for (Map<String, Object> checkMap : checkMapList) {
      checksEntityList.add(
          (T) getEntity(context, checkMap, valueOfName(checkMap.get(TYPENAME_KEY).toString())));
    }

    return checksEntityList;
  }

  /**
   * Keeps the input order. Checks whose getRuntime() is null are dropped, because
   * runtime.equals(null) is false. A null runtime is rejected up front, since runtime is the
   * receiver of equals.
   */
  public static <T extends Entity> List<T> getChecksByRuntime(List<T> checks, Runtime runtime) {
    if (runtime == null) {
      throw new IllegalArgumentException("Runtime parameter is mandatory");
    }

    List<T> runtimeSpecificChecks = new ArrayList<>();
    for (T check : checks) {
      if (runtime.equals(check.getRuntime())) {
        runtimeSpecificChecks.add(check);
      }
    }
    return runtimeSpecificChecks;
  }

  /**
   * The factory receives a copy, so any change it makes lands on the copy and not on the caller's
   * map. Insertion order is kept through LinkedHashMap.
   */
  private static <T extends Entity> T getEntity(final LandscapeContext context,
      Map<String, Object> checkMap, Checks type) {

    Map<String, Object> checkMapCopy = new LinkedHashMap<>(checkMap);
    return (T) CheckEntityFactory.getEntity(type, context, checkMapCopy);
  }

  private static <T extends Entity> List<T> getEntityList(List<Map<String, Object>> checkMapList,
      Checks type) {

    return getEntityList(null, checkMapList, type);
  }

  private static <T extends Entity> List<T> getEntityList(final LandscapeContext context,
      List<Map<String, Object>> checkMapList, Checks type) {

    List<T> checksEntityList = new ArrayList<>();
    for (Map<String, Object> originalCheckMap : checkMapList) {
      Map<String, Object> checkMap = new LinkedHashMap<>(originalCheckMap);
      checksEntityList
          .add(CheckEntityMapper.<T>getEntity(getContext(context, checkMap), checkMap, type));
    }
    return checksEntityList;
  }

  private static LandscapeContext getContext(final LandscapeContext context,
      Map<String, Object> checkMap) {
    // For example, a null context with a map whose ACCOUNT_NAME, APPLICATION_NAME and
    // COMPONENT_NAME entries are "a1", "app1" and absent yields a context of ("a1", "app1", null).
    return context == null ? constructContext(checkMap) : context;
  }

  private static LandscapeContext constructContext(Map<String, Object> checkMap) {
    Object account = checkMap.get(ACCOUNT_NAME.getKey());
    Object application = checkMap.get(APPLICATION_NAME.getKey());
    Object component = checkMap.get(COMPONENT_NAME.getKey());
    // Objects.toString with a null default keeps a missing entry as null instead of the text
    // "null". A non-string value such as the number 42 becomes "42".
    return new LandscapeContext(Objects.toString(account, null),
        Objects.toString(application, null), Objects.toString(component, null));
  }
}
