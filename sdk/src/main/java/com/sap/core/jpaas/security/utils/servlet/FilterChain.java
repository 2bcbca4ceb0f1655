package com.sap.core.jpaas.security.utils.servlet;

import com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequest;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletResponse;

import java.io.IOException;

/**
 * Container-neutral filter chain; implemented over the container's chain by the javax and jakarta
 * adapters.
 */
public interface FilterChain {

	void doFilter(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException;
}
