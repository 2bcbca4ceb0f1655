/*
 * Lists REST API versions with their labels; getAuditMessage prefixes the label, so V1 yields
 * "lifecycle REST v1".
 */
package com.sap.core.deploy.commons.rest.entity;

public enum RestApiVersion {
	V0("v0"), V1("v1"), UNKNOWN("unknown");

	private String apiVersion;

	private RestApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public String getAuditMessage() {
		StringBuilder message = new StringBuilder();
		message.append("lifecycle REST ").append(apiVersion);
		return message.toString();
	}
}
