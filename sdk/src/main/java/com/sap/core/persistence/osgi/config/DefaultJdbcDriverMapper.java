/*
 * Fallback mapper for driver classes with no dedicated mapper; it never chooses a driver version.
 */
package com.sap.core.persistence.osgi.config;

public class DefaultJdbcDriverMapper extends JdbcDriverMapper {

	public DefaultJdbcDriverMapper() {
		// Nothing to do
	}

    @Override
	public Version getDriverVersion(String serverVersionString) {
		return null;
	}


}
