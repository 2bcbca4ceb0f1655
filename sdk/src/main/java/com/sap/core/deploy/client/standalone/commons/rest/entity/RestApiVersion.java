/*
 * Lists REST API versions, each with a label used to build an audit text.
 */
package com.sap.core.deploy.client.standalone.commons.rest.entity;

public enum RestApiVersion {
	V0("v0"),
	V1("v1"),
	UNKNOWN("unknown");
	
	private String apiVersion;
	
	private RestApiVersion(String apiVersion){
		this.apiVersion = apiVersion;
	}
	
	/**
	 * Example: V1 yields "lifecycle REST v1".
	 */
	public String getAuditMessage() {
		return "lifecycle REST " + apiVersion;
	}
}
