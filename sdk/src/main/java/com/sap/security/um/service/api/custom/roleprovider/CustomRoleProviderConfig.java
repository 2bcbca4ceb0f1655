package com.sap.security.um.service.api.custom.roleprovider;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.Map;

/**
 * A tenant's custom role provider, as read from its provider.json:
 * {"id": "...", "configMap": {"key": "value"}}.
 */
public class CustomRoleProviderConfig {

	private String id;
	private Map<String, String> configMap;

	public static CustomRoleProviderConfig fromJson(String json) {
		return new Gson().fromJson(json, CustomRoleProviderConfig.class);
	}

	public String getId() {
		return id;
	}

	public Map<String, String> getConfigMap() {
		return configMap != null ? configMap : Collections.<String, String> emptyMap();
	}
}
