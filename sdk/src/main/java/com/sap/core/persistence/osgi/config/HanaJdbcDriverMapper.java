/*
 * Chooses the driver version for the com.sap.db.jdbc.Driver class. A version named in a system
 * property is accepted only if it equals a listed version on major, minor and micro; otherwise,
 * and when the property is absent, LATEST_VERSION is used. The server version argument is not
 * consulted.
 */
package com.sap.core.persistence.osgi.config;

import java.util.ArrayList;
import java.util.List;

public class HanaJdbcDriverMapper extends JdbcDriverMapper {

	private Version parseVersion(String requestedVersion) {
		Version mapped = null;
		Version requested = null;
		try {
			// An IllegalArgumentException from parsing is logged and leaves requested null, so the
			// default is used.
			requested = getVersion(requestedVersion);
		} catch (IllegalArgumentException iae) {
			log.info("JDBC driver version invalid: "+requestedVersion+". Version ignored.");
		}
		if (requested != null) {
			for (Version availableVersion: AVAILABLE_VERSIONS) {
				// A request differing from a listed version only in its qualifier maps to that
				// listed version; the first match in list order wins.
				if (compareVersionsIgnoringQualifier(requested, availableVersion) == 0) {
					mapped = availableVersion;
					break;
				}
			}
		}
		return mapped;
	}

	@Override
	public Version getDriverVersion(String serverVersionString) {
		Version driverVersion = null;
		String versionProperty = java.lang.System.getProperty(PersistenceServiceConstants.SYSTEM_PROPERTY_HANA_DRIVER_VERSION);
		if(versionProperty != null) {
			log.debug("System property "+PersistenceServiceConstants.SYSTEM_PROPERTY_HANA_DRIVER_VERSION+" = "+versionProperty);
			// An unknown or invalid value yields null here and falls through to the default below.
			driverVersion = parseVersion(versionProperty);
			log.debug("HANA JDBC driver version mapped to version "+driverVersion);
		}
		if(driverVersion == null) {
			driverVersion = DEFAULT_VERSION;
			log.debug("Using default HANA JDBC driver version "+driverVersion);
		}
		return driverVersion;
	}

	// Available HANA JDBC driver versions
	private static final List<Version> AVAILABLE_VERSIONS = new ArrayList<Version>();
	/**
	 * Fields and the static block run in textual order, so the list already exists when the block
	 * below fills it.
	 */
	public static final Version SPS6_VERSION = getVersion("1.00.61.380109");
	public static final Version SPS7_VERSION = getVersion("1.00.72.00.388670");
	public static final Version SPS8_VERSION = getVersion("1.00.82.00.392995");
	public static final Version SPS9_VERSION = getVersion("1.90.4");
	public static final Version SPS10_VERSION = getVersion("1.102.0");
	public static final Version SPS12_VERSION = getVersion("1.120.6");
    public static final Version LATEST_VERSION = getVersion("2.3.45");
    public static final Version DEFAULT_VERSION = LATEST_VERSION;
	
	static {
		// List order is the search order in parseVersion; LATEST_VERSION is listed as well, so
		// naming it explicitly also matches.
		AVAILABLE_VERSIONS.add(SPS6_VERSION);
        AVAILABLE_VERSIONS.add(SPS7_VERSION);
        AVAILABLE_VERSIONS.add(SPS8_VERSION);
        AVAILABLE_VERSIONS.add(SPS9_VERSION);
        AVAILABLE_VERSIONS.add(SPS10_VERSION);
        // SPS11 is skipped
        AVAILABLE_VERSIONS.add(SPS12_VERSION);
        AVAILABLE_VERSIONS.add(LATEST_VERSION);
	}

}
