/*
 * Exposes a javax.servlet filter configuration through the SDK FilterConfig interface, forwarding
 * init parameter lookups unchanged, including null for an unknown name.
 */
package com.sap.core.jpaas.security.utils.javax;

import com.sap.core.jpaas.security.utils.servlet.FilterConfig;

import java.util.Enumeration;

public class JavaxFilterConfig implements FilterConfig {
	private javax.servlet.FilterConfig originalConfig;

	public JavaxFilterConfig(final javax.servlet.FilterConfig config) {
		this.originalConfig = config;
	}

	@Override
	public String getInitParameter(final String name) {
		return originalConfig.getInitParameter(name);
	}

	@Override
	public Enumeration<String> getInitParameterNames() {
		return originalConfig.getInitParameterNames();
	}
}
