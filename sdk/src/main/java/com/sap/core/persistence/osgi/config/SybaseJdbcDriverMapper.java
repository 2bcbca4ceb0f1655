/*
 * Chooses the driver version for the com.sybase.jdbc4.jdbc.SybDriver class. A version named in a
 * system property is matched exactly against the listed versions, and a parsable but unlisted
 * request is still used as given after a warning. Without the property, or with an unparsable
 * value, SP138_VERSION is used. The server version argument is not consulted.
 */
package com.sap.core.persistence.osgi.config;

import java.util.ArrayList;
import java.util.List;

public class SybaseJdbcDriverMapper extends JdbcDriverMapper {

	private Version parseVersion(String requestedVersion) {
		Version mapped = null;
		Version requested = null;
		try {
			requested = getVersion(requestedVersion);
		} catch (IllegalArgumentException iae) {
			// An IllegalArgumentException from parsing is logged and leaves requested null, so
			// getDriverVersion uses the default.
			log.info("JDBC driver version invalid: "+requestedVersion+". Version ignored.");
		}
		if (requested != null) {
			for (Version availableVersion: AVAILABLE_VERSIONS) {
				// Unlike HanaJdbcDriverMapper, the qualifier takes part through compareTo, so a
				// request matches only when the full versions compare equal.
				if (requested.compareTo(availableVersion) == 0) {
					mapped = availableVersion;
					break;
				}
			}
			if (mapped == null) {
				log.warn("Requested ASE JDBC driver version "+requestedVersion+" not known internally.");
				// An unknown request is returned itself instead of being dropped, so the default
				// applies only to an absent or unparsable property.
				mapped = requested;
			}
		}
		return mapped;
	}

	@Override
	public Version getDriverVersion(String serverVersionString) {
		Version driverVersion = null;
		String versionProperty = java.lang.System.getProperty(PersistenceServiceConstants.SYSTEM_PROPERTY_ASE_DRIVER_VERSION);
		if(versionProperty != null) {
			log.debug("System property "+PersistenceServiceConstants.SYSTEM_PROPERTY_ASE_DRIVER_VERSION+" = "+versionProperty);
			driverVersion = parseVersion(versionProperty);
			log.debug("Requested ASE JDBC driver version mapped to version "+driverVersion);
		}
		if(driverVersion == null) {
			driverVersion = DEFAULT_VERSION;
			log.debug("Using default ASE JDBC driver version "+driverVersion);
		}
		return driverVersion;
	}

	// Available ASE driver versions
	private static final List<Version> AVAILABLE_VERSIONS = new ArrayList<Version>();
	public static final Version SP130_VERSION = getVersion("7.0.7.130");
	public static final Version SP138_VERSION = getVersion("7.0.7.138.26368");
	public static final Version ASE16SP02PL05_VERSION = getVersion("16.0.2.5.26574");
	public static final Version ASE16SP02PL06_VERSION = getVersion("16.0.2.6.26829");
    public static final Version DEFAULT_VERSION = SP138_VERSION;
	
	static {
		// The list serves only the lookup in parseVersion; any parsable request is accepted
		// anyway.
		AVAILABLE_VERSIONS.add(SP130_VERSION);
        AVAILABLE_VERSIONS.add(SP138_VERSION);
		AVAILABLE_VERSIONS.add(ASE16SP02PL05_VERSION);
		AVAILABLE_VERSIONS.add(ASE16SP02PL06_VERSION);
	}

}
