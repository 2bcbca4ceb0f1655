package com.sap.core.connectivity.spi.onpremise;

import java.util.regex.Pattern;

/** Represents a version of SCC. */
public class SccVersion implements Comparable<SccVersion> {
  // at least three dot-separated numeric components
  private static final Pattern SCC_ABSOLUTE_VERSION_PATTERN = Pattern.compile("^[0-9]+([.][0-9]+){2,}$");

  /**
   * This compares as 0.0.0, below any valid version, but prints as "unknown".
   */
  public static final SccVersion UNKNOWN_VERSION = new SccVersion("0.0.0") {
    @Override
    public String toString() {
      return "unknown";
    }};

  private final int[] componentVersions;
  private final String displayVersion;

  /**
   * Creates the SCC version instance based on the textual representation provided.
   *
   * @param version the textual representation of the version
   * @throws IllegalArgumentException if the provided version string is in invalid format
   */
  public SccVersion(String version) {
    if (version == null || version.trim().isEmpty()) {
      throw new IllegalArgumentException("Provided version cannot be null or empty");
    }
    String trimmedVersion = version.trim();
    this.displayVersion = trimmedVersion;
    // A trailing part starting with " (" is dropped before validation but kept for toString. For
    // example, "2.15.1 (build x)" compares as 2.15.1.
    int suffixPosition = trimmedVersion.indexOf(" (");
    String absoluteVersion = suffixPosition == -1 ? trimmedVersion : trimmedVersion.substring(0, suffixPosition);

    if (!SCC_ABSOLUTE_VERSION_PATTERN.matcher(absoluteVersion).matches()) {
      throw new IllegalArgumentException("Invalid version: " + version);
    }

    final String[] components = absoluteVersion.split("\\.");
    int componentsCount = components.length;
    this.componentVersions = new int[componentsCount];

    for (int i = 0; i < componentsCount; i++) {
      // A component above Integer.MAX_VALUE passes the pattern, but then parseInt throws
      // NumberFormatException, which is an IllegalArgumentException.
      this.componentVersions[i] = Integer.parseInt(components[i]);
    }
  }

  @Override
  public int compareTo(SccVersion anotherVersion) {
    for (int i = 0; i < Math.min(this.componentVersions.length, anotherVersion.componentVersions.length); i++) {
      int componentVersionDiff = this.componentVersions[i] - anotherVersion.componentVersions[i];
      if (componentVersionDiff != 0) {
        return componentVersionDiff;
      }
    }
    return this.componentVersions.length - anotherVersion.componentVersions.length;
  }

  @Override
  public String toString() {
    return this.displayVersion;
  }
}
