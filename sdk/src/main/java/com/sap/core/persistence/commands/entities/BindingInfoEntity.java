/*
 * Describes one data source binding: its name, schema and database type, the account, application
 * and component that own it, and an optional database user name. The fields are public and also
 * reachable through getters and setters, and the three constructors fill different subsets of
 * them.
 */
package com.sap.core.persistence.commands.entities;

public class BindingInfoEntity {
	public String	dataSourceName;
	public String	schemaID;
	public String	databaseType;

	public String	account;
	public String	application;
	public String	component;
	/**
	 * Unlike the other fields it is private and set by no constructor, so it stays null until
	 * setDbUserName is called.
	 */
	private String	dbUserName;

	/**
	 * Leaves account, application, component and dbUserName null.
	 */
	public BindingInfoEntity(String dataSourceName, String schemaID, String databaseType) {
		this.dataSourceName = dataSourceName;
		this.schemaID = schemaID;
		this.databaseType = databaseType;
	}

	public BindingInfoEntity(String dataSourceName, String schemaID, String databaseType, String account,
			String application, String component) {
		this.dataSourceName = dataSourceName;
		this.schemaID = schemaID;
		this.databaseType = databaseType;
		this.account = account;
		this.application = application;
		this.component = component;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getComponent() {
		return component;
	}

	public void setComponent(String component) {
		this.component = component;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	public String getSchemaID() {
		return schemaID;
	}

	public void setSchemaID(String schemaID) {
		this.schemaID = schemaID;
	}

	public String getDatabaseType() {
		return databaseType;
	}

	public void setDatabaseType(String databaseType) {
		this.databaseType = databaseType;
	}

	public String getDbUserName() {
		return dbUserName;
	}

	public void setDbUserName(String dbUserName) {
		this.dbUserName = dbUserName;
	}

	/**
	 * Leaves every field null, for callers that fill the object through setters or direct field
	 * access.
	 */
	public BindingInfoEntity() {

	}
}
