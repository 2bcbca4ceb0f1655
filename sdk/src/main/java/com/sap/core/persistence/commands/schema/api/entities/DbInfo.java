/*
 * Abstract base for database descriptors, holding the type and version fixed at construction;
 * subclasses supply the id and root URL, and the display getter substitutes UNKNOWN for a missing
 * version.
 */
package com.sap.core.persistence.commands.schema.api.entities;

public abstract class DbInfo {

	public static final String UNKNOWN = "<unknown>";

	private String dbType;
	private String dbVersion;

	public DbInfo(String dbType, String dbVersion) {
		this.dbType = dbType;
		this.dbVersion = dbVersion;
	}

	public abstract String getId();
	public abstract String getRootURL();

	public String getDbType() {
		return dbType;
	}

	/**
	 * @return the Db version
	 */
	public String getDbVersion() {
		return dbVersion;
	}

	/**
	 * @return the Db version or "<unknown>"
	 */
	public String getDisplayDBVersion() {
		// Only null maps to UNKNOWN; an empty version string is returned unchanged.
		if( getDbVersion() != null)
			return getDbVersion();
		else
			return DbInfo.UNKNOWN;
	}
}
