/*
 * Holds five string fields describing a database access permission for a target account; only
 * getters exist, so the class sets none of them.
 */
package com.sap.core.persistence.commands.entities;

public class DatabaseAccessPermissionsInfoEntity {

	private String account;
	private String databaseId;
	private String targetAccount;
	private String permission;
	private String status;

	public String getAccount() {
		return account;
	}

	public String getDatabaseId() {
		return databaseId;
	}

	public String getTargetAccount() {
		return targetAccount;
	}

	public String getPermission() {
		return permission;
	}

	public String getStatus() {
		return status;
	}
}
