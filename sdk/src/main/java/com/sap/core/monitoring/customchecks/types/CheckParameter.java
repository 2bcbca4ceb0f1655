/*
 * Maps the string keys a custom check is configured with to enum constants, each carrying an
 * optional compiled validation pattern and a persist flag. valueOfKey resolves an incoming key to
 * a constant. The getters then expose that constant's key, pattern and flag, which are set once in
 * the constructor.
 */
package com.sap.core.monitoring.customchecks.types;

import java.util.regex.Pattern;

/**
 * Each constant has a key, an optional validation pattern (null means none) and a persist flag.
 * Only PASSWORD is not persisted. Keys "warning", "critical", "url" and "unit" are shared, so
 * declaration order decides valueOfKey.
 */
public enum CheckParameter {
  /**
   * Constants given only a key get no pattern. Under a full match, the threshold pattern
   * "\\d*\\.?\\d+" accepts "5", ".5" and "12.75" but rejects "5." and "-1".
   */
  CHECK_NAME("checkName", "^(?!\\s*$)[a-zA-Z0-9 !\\(\\)\\-:\";',\\.\\?/]{0,99}$"), OVERWRITE("overwrite", "true|false"), CHECK_INTERVAL(
      "check_interval", "[0-9]+"), MAX_CHECK_ATTEMPTS("max_check_attempts", "[0-9]+"), RETRY_INTERVAL("retry_interval",
      "[0-9]+"), WARNING_THRESHOLD("warning", "\\d*\\.?\\d+"), CRITICAL_THRESHOLD("critical", "\\d*\\.?\\d+"), DISPLAY_NAME(
      "displayName", "^[a-zA-Z0-9 \\_!\\(\\)\\-:\";',\\.\\?/]{0,99}$"), RUNTIME("_HCP_RUNTIME"), ACCOUNT_NAME("account",
      "^[a-z][a-z0-9]{0,29}$"), APPLICATION_NAME("application", "^[a-z][a-z0-9]{0,29}$"), COMPONENT_NAME("component"), TECHNOLOGY_NAME(
      "technology"), TYPE_NAME("typeName"), HTTP_URL("_HTTPURL", "^(http://|https://).+$"), HTTP_URI("_HTTPURI", ".+"), HTTP_WARNING_THRESHOLD(
      "_HTTPWARNING", "\\d*\\.?\\d+"), HTTP_CRITICAL_THRESHOLD("_HTTPCRITICAL", "\\d*\\.?\\d+"), METRIC_NAME(
      "_METRIC_NAME", "^(?!\\s*$)[a-zA-Z0-9 !\\(\\)\\-:\";',\\.\\?/]{0,99}$"), AVAILABILITY_WARNING_THRESHOLD(
      "warning", "^[0-9]*(\\.[0-9]+){0,1}$"), AVAILABILITY_CRITICAL_THRESHOLD("critical", "^[0-9]*(\\.[0-9]+){0,1}$"), AVAILABILITY_URL(
      "url",
      "^(((https?://))(%[0-9A-Fa-f]{2}|[-()_.!~*';/?:@&=+$,A-Za-z0-9])+)([).!';/?:,])?$"), AVAILABILITY_URI(
      "uri", "[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]$"), FSS_PARTION_ID("partitionId"), JMX_ATTRIBUTE(
      "attribute"), JMX_KEY("key"), JMX_UNIT("unit"), JMX_OPERATION("operation"), JMX_OBJECT_NAME("object-name"), JMX_WARNING_THRESHOLD(
      "warning"), JMX_CRITICAL_THRESHOLD("critical"), JMX_IS_VOLATILE("is_volatile", "^(true|false)$"), CUSTOM_HTTP_URL(
      "url",
      "^(http://|https://)[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]$"), CUSTOM_HTTP_MAX_VALUE("maxValue",
      "\\d*\\.?\\d+"), CUSTOM_HTTP_MIN_VALUE("minValue", "\\d*\\.?\\d+"), CUSTOM_HTTP_UNIT("unit"), USERNAME(
      "username"), PASSWORD("password", ".{6,255}", false);

  private String key;
  private Pattern pattern;
  /**
   * Every constructor delegates to the three-argument one, which always assigns this flag.
   */
  private boolean persist = true;

  /**
   * Key-only form: the pattern is left null and the value is persisted.
   */
  private CheckParameter(String key) {
    this(key, null);
  }

  private CheckParameter(String key, String expression) {
    this(key, expression, true);
  }

  /**
   * Sets the key and persist flag and leaves the pattern null.
   */
  private CheckParameter(String key, boolean persist) {
    this(key, null, persist);
  }

  private CheckParameter(String key, String expression, boolean persist) {
    this.key = key;
    // Compiled once when the enum is initialized.
    this.pattern = expression != null ? Pattern.compile(expression) : null;
    this.persist = persist;
  }

  /**
   * Scans values(), which builds a new array on each call, so the cost grows with the number of
   * constants. A null key or an unknown key returns null instead of throwing as valueOf would. For
   * example, "CHECKNAME" returns CHECK_NAME, while "check-name" returns null.
   */
  public static CheckParameter valueOfKey(String key) {
    if (key == null) {
      return null;
    }

    for (CheckParameter param : values()) {
      // Case-insensitive, and the first declared match wins. "warning" resolves to
      // WARNING_THRESHOLD, "url" to AVAILABILITY_URL, and "unit" to JMX_UNIT.
      if (key.equalsIgnoreCase(param.getKey())) {
        return param;
      }
    }

    return null;
  }

  /**
   * Returns the key with its declared casing. Because lookup ignores case, "CheckName" still
   * resolves to CHECK_NAME even though this returns "checkName".
   */
  public String getKey() {
    return key;
  }

  public Pattern getPattern() {
    return pattern;
  }

  public boolean shouldPersist() {
    return persist;
  }
}
