/*
 * Lists the outcomes a tile registration can have, each with a plural label such as "New tiles"
 * that getAction returns.
 */
package com.sap.core.extensions.service.cmd.client.operation;

/**
 * A tile registration status.
 *
 */
public enum TileRegistrationStatus {

	CREATED("New tiles"),
	UPDATED("Updated tiles"),
	DELETED("Deleted tiles"),
	FAILED("Failed tiles"),
	PENDING("Pending tiles");
	
	private String action;

	TileRegistrationStatus(String action) {
		this.action = action;
	}

	public String getAction() {
		return action;
	}

}
