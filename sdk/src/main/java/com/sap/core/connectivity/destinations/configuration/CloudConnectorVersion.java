/*
 * Resolves Cloud Connector version strings to enum constants: a static block fills a lookup map
 * keyed by each constant's toString value, and getValue looks strings up there, throwing
 * IllegalArgumentException for null or unknown input.
 */
package com.sap.core.connectivity.destinations.configuration;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum for supported version of Cloud Connector
 */
public enum CloudConnectorVersion {
  ACCAD_CONNECTIVITY("1"), CONNECTIVITY_20("2");

  private String value;
  private static final Map<String, CloudConnectorVersion> stringToEnum = new HashMap<String, CloudConnectorVersion>();

  static
  {
      for(CloudConnectorVersion version : values()){
          // Keys come from the overridden toString, so lookups use "1" or "2" rather than constant
          // names.
          stringToEnum.put(version.toString(), version);
      }
  }
  
  CloudConnectorVersion(String value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return value;
  }
  
  public static CloudConnectorVersion getValue(String value) {
    if (null == value) {
        throw new IllegalArgumentException("Value must not be null.");
    }
    if (stringToEnum.containsKey(value)) {
        return stringToEnum.get(value);
    }
    throw new IllegalArgumentException(String.format("CloudConnectorVersion with value %s is not found.", value));
  }
}
