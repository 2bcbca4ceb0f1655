package com.sap.core.connectivity.apiext.impl.configuration;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum for checking which level a configuration belongs to: {@link #APPLICATION}, {@link #SUBSCRIPTION}, {@link #TENANT }
 * or {@link #FILESYSTEM}
 *
 */

public enum ConfigurationLevel {

  /**
   * Managed on the level of the application.
   */
  APPLICATION("Application"),

  /**
   * Managed on the level of the subscription.
   */
  SUBSCRIPTION("Subscription"),

  /**
   * Managed on the level of the account.
   */
  TENANT("Account"),

  /**
   * Managed on the filesystem
   */
  FILESYSTEM("FileSystem");

  private final String value;

  ConfigurationLevel(final String enumCode) {
    this.value = enumCode;
  }

  @Override
  public String toString() {
    return this.value;
  }

  private static final Map<String, ConfigurationLevel> stringToEnum = new HashMap<String, ConfigurationLevel>();

  static{ // Initialize map from string value to enum constant
    for(ConfigurationLevel op : values())
      stringToEnum.put(op.toString(), op);
  }

  public static ConfigurationLevel getValue(final String value) {
    if(value == null)
      throw new IllegalArgumentException("Value must not be null.");
    if(stringToEnum.containsKey(value))
      return stringToEnum.get(value);
    throw new IllegalArgumentException(
        String.format("ConfigurationLevel with value %s is not found.", value));
  }
}
