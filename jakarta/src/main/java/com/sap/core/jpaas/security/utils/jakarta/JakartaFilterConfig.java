/*
 * Exposes a jakarta.servlet FilterConfig's init parameters through the library's FilterConfig
 * interface, forwarding both lookups to the wrapped config unchanged.
 */
package com.sap.core.jpaas.security.utils.jakarta;

import com.sap.core.jpaas.security.utils.servlet.FilterConfig;

import java.util.Enumeration;

public class JakartaFilterConfig implements FilterConfig {
	
	private jakarta.servlet.FilterConfig originalConfig;

	public JakartaFilterConfig(jakarta.servlet.FilterConfig config) {
		this.originalConfig = config;
	}
	
	@Override
	public String getInitParameter(String parameter) {
		return originalConfig.getInitParameter(parameter);
	}

	@Override
	public Enumeration<String> getInitParameterNames() {
		return originalConfig.getInitParameterNames();
	}

}
