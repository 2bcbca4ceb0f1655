/*
 * Describes a DBMS by type, version, alias, server nature and root URLs, and checks the alias
 * against the shared and trial markers.
 */
package com.sap.core.persistence.commands.entities;

public class DbmsInfoEntity {
	private static final String UNKNOWN = "<unknown>";
	/**
	 * Package-private so DbmsInfoEntityComparator can test for shared systems against the same
	 * marker.
	 */
	static final String SHARED = "<shared>";
	static final String TRIAL = "<trial>";
	public String dbType;
	public String dbVersion;
	public String dbAliasName;
	private String dbServerNature;
	private String[] rootURLs;


	public DbmsInfoEntity() {
		super();
	}

	public DbmsInfoEntity(String dbType, String dbVersion, String dbAliasName, String dbServerNature, String[] rootURLs) {
		super();
		this.dbType = dbType;
		this.dbVersion = dbVersion;
		this.dbAliasName = dbAliasName;
		this.dbServerNature = dbServerNature;
		this.rootURLs = rootURLs;
	}

	public String getDbType() {
		return dbType;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	public String getDbVersion() {
		return dbVersion;
	}

	public void setDbVersion(String dbVersion) {
		this.dbVersion = dbVersion;
	}

	public String getDbAliasName() {
		return dbAliasName;
	}

	public void setDbAliasName(String dbAliasName) {
		this.dbAliasName = dbAliasName;
	}

	public String getDbServerNature() {
		return dbServerNature;
	}

	/**
	 * Returns a copy of the array. rootURLs must be set first, because cloning null throws
	 * NullPointerException.
	 */
	public String[] getRootURLs() {
		return rootURLs.clone();
	}

	/**
	 * Exact, case-sensitive match of the alias against the marker.
	 */
	public boolean isSharedSystem() {
		return SHARED.equals(this.dbAliasName);
	}

	public boolean isTrialSystem() {
		return TRIAL.equals(this.dbAliasName);
	}

	/**
	 * Falls back to <unknown> when no version is set.
	 */
	public String getDisplayDbVersion() {
		if (getDbVersion() != null) {
			return getDbVersion();
		}
		return UNKNOWN;
	}

}
