/*
 * Decides once per JVM whether the runtime counts as Java EE, using the runtime.type and
 * runtime.version system properties. isJavaEE caches the answer. The private helpers read the
 * properties into a VersionInfo, map its distro and major version to a Boolean, and log the
 * outcome.
 */
package com.sap.core.persistence.distroinfo;

import com.sap.core.persistence.osgi.config.DefaultLogger;
import com.sap.core.persistence.osgi.config.ILogger;

import java.util.Properties;

public class DistroVersionInfo
{
  private static final String WEB_DISTRO_VALUE = "com.sap.core.distro.javaweb";
  private static final String JPAAS_DISTRO_VALUE = "com.sap.core.distro.jpaas";
  private static final String DEFAULT_JPAAS_DISTRO_VERSION = "2.0";
  private static final String PROP_RUNTIME_TYPE_KEY = "runtime.type";
  private static final String PROP_RUNTIME_VERSION_KEY = "runtime.version";
  private static final ILogger log = DefaultLogger.instance();
  /**
   * Null until the first isJavaEE call; the parse helper also assigns it directly, not only
   * through its return value.
   */
  private static Boolean environmentJavaEE = null;

  /**
   * Synchronized so that concurrent first callers run detection and logging only once; later
   * changes to the system properties are never seen.
   */
  public static synchronized Boolean isJavaEE()
  {
    if (environmentJavaEE == null)
    {
      environmentJavaEE = parseMajorDistroVersionFromSystemProps();
    }
    return environmentJavaEE;
  }

  private static Boolean parseMajorDistroVersionFromSystemProps()
  {
    VersionInfo versionNumber = getDistroVersionFromSystemProps();
    int majorDistroVersion = versionNumber.getMajorVersion();
    VersionInfo.Distro distro = versionNumber.getDistro();

    // WEB with major 0 and JPAAS with major 1 give false, and every other version gives true; for
    // example, runtime.version 1.4 on JPAAS yields false, while 2.0 yields true.
    switch (distro)
    {
    case WEB:
      if (majorDistroVersion == 0)
      {
        environmentJavaEE = false;
      } else
      {
        environmentJavaEE = true;
      }
      break;
    case JPAAS:
      if (majorDistroVersion == 1)
      {
        environmentJavaEE = false;
      } else
      {
        environmentJavaEE = true;
      }
      break;
    default:
      environmentJavaEE = true;
    }
    log.info("Detection of Java EE environment. Is Java EE: "
        + environmentJavaEE);
    return environmentJavaEE;
  }

  private static VersionInfo getDistroVersionFromSystemProps()
  {
    Properties props = System.getProperties();
    // A missing version falls back to 2.0; this is logged as an error but then yields Java EE.
    String runtimeVersion = props.getProperty(PROP_RUNTIME_VERSION_KEY,
        DEFAULT_JPAAS_DISTRO_VERSION);
    if (!props.containsKey(PROP_RUNTIME_VERSION_KEY))
    {
      log.error("System properties do not contain key "
          + PROP_RUNTIME_VERSION_KEY);
    }
    log.debug(PROP_RUNTIME_VERSION_KEY
        + " from system properties: " + runtimeVersion);

    String runtimeType = props.getProperty(PROP_RUNTIME_TYPE_KEY, "");
    VersionInfo.Distro distribution;
    if (WEB_DISTRO_VALUE.equals(runtimeType))
    {
      distribution = VersionInfo.Distro.WEB;
    } else if (JPAAS_DISTRO_VALUE.equals(runtimeType))
    {
      distribution = VersionInfo.Distro.JPAAS;
    } else
    {
      // An unknown or absent type is treated as JPAAS, so with the default version the result is
      // true.
      distribution = VersionInfo.Distro.JPAAS;
      log.error("System properties contain unknown value " + runtimeType
          + " for key " + PROP_RUNTIME_TYPE_KEY);
      log.error("Distro version is assumed to be Java EE");
    }
    log.debug(PROP_RUNTIME_TYPE_KEY + " from system properties: " + runtimeType);

    return new VersionInfo(runtimeVersion, distribution);
  }
}
