package com.sap.core.jpaas.security.auth.service.internal.data;

import java.util.Map;

/**
 * A login module class and its options, as mapped to an id in login_modules_mappings.json.
 */
public class LoginModuleMappingEntry {

	private String className;
	private Map<String, String> options;

	public String getClassName() {
		return className;
	}

	public Map<String, String> getOptions() {
		return options;
	}
}
