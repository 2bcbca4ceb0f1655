/*
 * Describes a DBMS entry whose alias name serves as its id and whose root URL is returned exactly
 * as passed in, plus an extra server-nature string that is only stored and returned.
 */
package com.sap.core.persistence.commands.schema.api.entities;

public class DbmsInfo extends DbInfo {
	public String dbAliasName;
	public String rootURL;
	private String dbServerNature;

	public DbmsInfo(String dbAliasName, String dbType, String dbVersion, String rootUrl, String dbServerNature) {
		super(dbType, dbVersion);
		this.dbAliasName = dbAliasName;
		this.rootURL = rootUrl;
		this.dbServerNature = dbServerNature;
	}

	@Override
	public String getId() {
		return dbAliasName;
	}

	@Override
	public String getRootURL() {
		return rootURL;
	}

	public String getDbServerNature() {
		return dbServerNature;
	}
}
