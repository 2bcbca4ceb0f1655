/*
 * Describes a tenant database: its alias name serves as the id and the root URL is returned
 * exactly as given to the constructor, with no lookup.
 */
package com.sap.core.persistence.commands.schema.api.entities;

public class TenantDbInfo extends DbInfo {
	public String dbAliasName;
	public String rootURL;

	public TenantDbInfo(String dbAliasName, String dbType, String dbVersion, String rootUrl) {
		super(dbType, dbVersion);
		this.dbAliasName = dbAliasName;
		this.rootURL = rootUrl;
	}

	@Override
	public String getId() {
		return dbAliasName;
	}

	@Override
	public String getRootURL() {
		return rootURL;
	}
}
