/*
 * Hands a request and response from the library's servlet abstraction on to the next element of a
 * jakarta.servlet filter chain. Both are unwrapped to their container objects, and a jakarta
 * ServletException is turned into the library's ServletException.
 */
package com.sap.core.jpaas.security.utils.jakarta;

import com.sap.core.jpaas.security.utils.servlet.FilterChain;
import com.sap.core.jpaas.security.utils.servlet.ServletException;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequest;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequestWrapper;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletResponse;

import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;

import java.io.IOException;

public class JakartaFilterChain implements FilterChain {

	private jakarta.servlet.FilterChain originalFilterChain;

	public JakartaFilterChain(jakarta.servlet.FilterChain filterChain) {
		this.originalFilterChain = filterChain;
	}

	@Override
	public void doFilter(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {

		ServletRequest servletRequest = (ServletRequest) request.originalRequest();
		ServletResponse originalResponse = (ServletResponse) response.originalResponse();

		// A library-level wrapper can override the remote user, principal and role checks. Passing
		// the bare original request would lose those overrides, so it is rewrapped in
		// JakartaHttpServletRequestWrapper for later filters and servlets.
		if (request instanceof HttpServletRequestWrapper) {
			servletRequest = new JakartaHttpServletRequestWrapper((HttpServletRequestWrapper) request);
		}

		try {
			originalFilterChain.doFilter(servletRequest, originalResponse);
		} catch (jakarta.servlet.ServletException exception) {
			// The container exception is kept as the cause, so its stack trace stays visible.
			throw new com.sap.core.jpaas.security.utils.servlet.ServletException("JakartaFilterChain doFilter failure.", exception);
		}
	}
}
