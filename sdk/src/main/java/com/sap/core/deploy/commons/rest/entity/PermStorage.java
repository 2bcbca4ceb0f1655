package com.sap.core.deploy.commons.rest.entity;

/**
 * Permanent storage of an application: its mode, local path and size, sent as given.
 */
public class PermStorage {

	private String mode;
	private String localPath;
	private String size;

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
