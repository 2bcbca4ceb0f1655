package com.sap.security.scim.lib.types;

/**
 * Stand-in for the maker's SCIM client library (not published): the enterprise attribute manager.
 */
public class Manager {

	private String managerId;
	private String displayName;

	public String getManagerId() {
		return managerId;
	}

	public String getDisplayName() {
		return displayName;
	}
}
