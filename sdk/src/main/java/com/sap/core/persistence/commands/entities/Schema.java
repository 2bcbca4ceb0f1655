/*
 * Describes a schema by ID, database type, version, system name and bindings. Its display getters
 * substitute <unknown> for a missing version or system name.
 */
package com.sap.core.persistence.commands.entities;

public class Schema {
	private String schemaId;
	private String dbType;
	private String dbVersion;
	private String dbSystemName;
	private BindingInfoEntity[] bindings;

	public Schema() {
		super();
	}

	
	/**
	 * Leaves version, system name and bindings null.
	 */
	public Schema(String schemaId, String dbType) {
		super();
		this.schemaId = schemaId;
		this.dbType = dbType;
	}


	public Schema(String schemaId, String dbType, BindingInfoEntity[] bindings) {
		super();
		this.schemaId = schemaId;
		this.dbType = dbType;
		this.bindings = bindings;
	}

	
	public String getSchemaId() {
		return schemaId;
	}


	public void setSchemaId(String schemaId) {
		this.schemaId = schemaId;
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
	
	public String getDisplayDBVersion() {
		if( getDbVersion() != null ) {
			return getDbVersion();
		}
		return "<unknown>";
	}

	public void setDbVersion(String dbVersion) {
		this.dbVersion = dbVersion;
	}

	/**
	 * Returns the stored array itself, so changes made through it affect this schema.
	 */
	public BindingInfoEntity[] getBindings() {
		return bindings;
	}

	public void setBindings(BindingInfoEntity[] bindings) {
		this.bindings = bindings;
	}
	
	/**
	 * Reads the field directly rather than through getDbSystemName, so an override of that getter
	 * does not change the displayed name.
	 */
	public String getDisplayDBSystemName() {
		if( dbSystemName == null ) {
			return "<unknown>";
		}
		return dbSystemName;
	}
	
	public String getDbSystemName() {
		return dbSystemName;
	}


	public void setDbSystemName(String dbSystemName) {
		this.dbSystemName = dbSystemName;
	}

}
