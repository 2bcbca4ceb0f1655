/*
 * Lists the supported check kinds, each carrying an external name and a human-readable
 * description; valueOfName maps an external name back to its constant.
 */
package com.sap.core.monitoring.customchecks.types;

public enum Checks {

  MOUNT_PRESENT_CHECK("mount-present-check", "Availability Check for mounted partitions"), MOUNT_USAGE_CHECK(
      "mount-usage-check", "Check for used space of mounted partitions"), USED_MOUNT_INODES_CHECK(
      "used-mount-inodes-check", "Check for mounted inodes"), JMX_CHECK("jmx-check", "JMX check"), STATUS_CHECK(
      "custom-http-status-check", "Custom HTTP Status check"), PERFORMANCE_CHECK("custom-http-performance-check",
      "Custom HTTP Performance check"), HTML5_AVAILABILITY_CHECK("html5-availability-check",
      "HTML5 Availability check"), AVAILABILITY_CHECK("availability-check", "Availability Check");

  private String name;
  private String description;

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  private Checks(String name, String description) {
    this.name = name;
    this.description = description;
  }

  /**
   * Scans every constant in declaration order and compares names case-insensitively, so
   * "JMX-CHECK" returns JMX_CHECK; a null or unknown name throws IllegalArgumentException with
   * that name in the message.
   */
  public static Checks valueOfName(String name) throws IllegalArgumentException {
    if (name != null) {
      for (Checks checkType : Checks.values()) {
        if (name.equalsIgnoreCase(checkType.getName())) {
          return checkType;
        }
      }
    }
    throw new IllegalArgumentException(String.format("Unsupported check type [%s]!", name));
  }
}
