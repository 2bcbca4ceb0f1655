package com.sap.core.deploy.commons.rest.entity.response;

import java.util.Map;

/**
 * Metadata of an application state response: the aliases, the maintenance and downtime
 * applications, and the runtime the application runs on.
 */
public class StatusResponseMetadata extends Metadata {

	private String aliases;
	private String maintenanceApplication;
	private String downtimeApplication;
	private Map<String, String> runtime;

	public String getAliases() {
		return aliases;
	}

	public String getMaintenanceApplication() {
		return maintenanceApplication;
	}

	public String getDowntimeApplication() {
		return downtimeApplication;
	}

	public Map<String, String> getRuntime() {
		return runtime;
	}
}
