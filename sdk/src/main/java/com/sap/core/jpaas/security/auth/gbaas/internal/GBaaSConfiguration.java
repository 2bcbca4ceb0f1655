/*
 * Gives typed access to a map of configuration entries: two URLs as raw strings and two flags
 * parsed with Boolean.parseBoolean. A flag that is missing or not true, ignoring case, reads as
 * false, and a missing URL reads as null.
 */
package com.sap.core.jpaas.security.auth.gbaas.internal;

import java.util.Map;

public class GBaaSConfiguration {

	private Map<String, String> configurationEntries;
	
	public GBaaSConfiguration(Map<String, String> configurationEntries) {
		this.configurationEntries = configurationEntries;
	}
	
	public boolean isDirectCallToCentralDecisionServiceEnabled() {
		String value = configurationEntries.get("is_direct_call_to_central_decision_service_enabled");
		return Boolean.parseBoolean(value);
	}
	
	public String getCentralDecisionServiceURL() {
		return configurationEntries.get("central_decision_service_url");
	}
	
	public String getFailoverDecisionServiceURL() {
		return configurationEntries.get("failover_decision_service_url");
	}
	
	public boolean isProxyApplication() {
		String value = configurationEntries.get("is_proxy_application");
		return Boolean.parseBoolean(value);
	}
	
	/**
	 * Plain negation of isProxyApplication, so an absent entry counts as not a proxy application.
	 */
	public boolean isNotProxyApplication() {
		if (isProxyApplication()) {
			return false;
		}
		
		return true;
	}
}
