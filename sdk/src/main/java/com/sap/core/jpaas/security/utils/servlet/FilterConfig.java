package com.sap.core.jpaas.security.utils.servlet;

import java.util.Enumeration;

/**
 * Container-neutral view of a filter's init parameters.
 */
public interface FilterConfig {

	String getInitParameter(String name);

	Enumeration<String> getInitParameterNames();
}
