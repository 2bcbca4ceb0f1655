package com.sap.core.connectivity.tunnel.api.management.db;

/**
 * The DBSystemInformation describes an available DB system by its type,
 * version and instance ID.
 */
public class DBSystemInformation {

	private String dbType;
	private String dbVersion;
	/**
	 * The fields are not final, so they stay null after the no-argument constructor until set from
	 * outside. instanceId() reads dbAliasName, so the alias and the instance ID are one value.
	 */
	private String dbAliasName;

	/**
	 * Empty constructor for deserialization.
	 */
	public DBSystemInformation() {
	}

	/**
	 * Creates a DBSystemInformation object.
	 */
	public DBSystemInformation(String dbType, String dbVersion, String dbAliasName) {
		this.dbType = dbType;
		this.dbVersion = dbVersion;
		this.dbAliasName = dbAliasName;
	}

	/**
	 * Gets the DB type.
	 * 
	 * @return the database type
	 */
	public String type() {
		return dbType;
	}

	/**
	 * Gets the DB version.
	 * 
	 * @return the DB version
	 */
	public String version() {
		return dbVersion;
	}

	/**
	 * Gets the name of the instance.
	 * 
	 * @return the name of the instance
	 */
	public String instanceId() {
		return dbAliasName;
	}

}
