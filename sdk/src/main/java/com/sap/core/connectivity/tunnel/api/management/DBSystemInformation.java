/*
 * Holds a database's type, version and instance id, set only through the constructor since there
 * are no setters; the no-argument constructor leaves all three null.
 */
package com.sap.core.connectivity.tunnel.api.management;

public class DBSystemInformation {
	private String dbType;
	private String dbVersion;
	private String dbAliasName;
	
	public DBSystemInformation() {
		
	}
	
	public DBSystemInformation(String type, String version, String instanceId) {
		this.dbType = type;
		this.dbVersion = version;
		this.dbAliasName = instanceId;
	}

	public String getType() {
		return dbType;
	}
	
	public String getVersion() {
		return dbVersion;
	}
	
	/**
	 * Returns the dbAliasName field, filled from the constructor's instanceId argument.
	 */
	public String getInstanceId() {
		return dbAliasName;
	}
}
