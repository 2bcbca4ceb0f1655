/*
 * Immutable pair of a distro kind and a dotted version string, with the major number parsed once
 * at construction.
 */
package com.sap.core.persistence.distroinfo;

public class VersionInfo
{
  public static enum Distro
  {
    WEB, JPAAS
  };

  private int majorDistroNumber;
  private Distro distro;
  private String versionString;

  public VersionInfo(String versionString, Distro distro)
  {
    this.distro = distro;
    this.versionString = versionString;
    // The dot is escaped because split takes a regex; 2.0 gives major 2, and a non-numeric first
    // part makes parseInt throw NumberFormatException.
    String[] decomposition = versionString.split("\\.");
    String majorString = decomposition[0];
    majorDistroNumber = Integer.parseInt(majorString);
  }

  public int getMajorVersion()
  {
    return majorDistroNumber;
  }

  public Distro getDistro()
  {
    return distro;
  }

  public String getVersionString()
  {
    return versionString;
  }
}
