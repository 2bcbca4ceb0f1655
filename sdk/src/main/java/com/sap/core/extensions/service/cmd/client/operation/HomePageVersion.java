/*
 * Lists the two home page versions, each with a fixed readable label that getDisplayName returns.
 */
package com.sap.core.extensions.service.cmd.client.operation;

/**
 * Application home page versions.
 *
 */
public enum HomePageVersion {
	V12("V12 Home Page"), 
	NEW_HOME_PAGE("New Home Page");
	
	private String displayName;

	HomePageVersion(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}
	
}
