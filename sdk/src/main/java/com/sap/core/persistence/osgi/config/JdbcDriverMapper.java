/*
 * Base for picking a JDBC driver version: createJdbcDriverMapper selects a subclass from the
 * driver class name, its getDriverVersion returns the version, and the static helpers parse and
 * compare versions for the subclasses.
 */
package com.sap.core.persistence.osgi.config;

public abstract class JdbcDriverMapper {
	ILogger log = DefaultLogger.instance();

	private static final String HANA_JDBC_DRIVER_CLASS = "com.sap.db.jdbc.Driver";
	private static final String SYBASE_JDBC_DRIVER_CLASS = "com.sybase.jdbc4.jdbc.SybDriver";

	public static JdbcDriverMapper createJdbcDriverMapper(String jdbcDriverName) {
		// Exact, case-sensitive match; a null or any other name gives DefaultJdbcDriverMapper.
		if (HANA_JDBC_DRIVER_CLASS.equals(jdbcDriverName)) {
			return new HanaJdbcDriverMapper();
		} else if (SYBASE_JDBC_DRIVER_CLASS.equals(jdbcDriverName)) {
			return new SybaseJdbcDriverMapper();
		} else {
			return new DefaultJdbcDriverMapper();
		}
	}

	public abstract Version getDriverVersion(String serverVersionString);

	/** Compares only major, minor, and micro versions, ignoring qualifier. */
	static int compareVersionsIgnoringQualifier(Version version1, Version version2) {
		// Equal major, minor and micro give 0 whatever the qualifiers are; only otherwise does the
		// full compareTo decide.
		if (version1.getMajor() == version2.getMajor() &&
				version1.getMinor() == version2.getMinor() &&
				version1.getMicro() == version2.getMicro()) {
			return 0;
		} else {
			return version1.compareTo(version2);
		}
	}

	protected static Version getVersion(String versionString) {
		// Null passes through as null instead of reaching the Version constructor.
		if (versionString == null) {
			return null;
		} else {
			return new Version(versionString);
		}
	}

}
