/*
 * Passes an SDK request and response down a javax.servlet filter chain by unwrapping them to their
 * underlying servlet objects, and rethrows servlet failures as the SDK's ServletException.
 */
package com.sap.core.jpaas.security.utils.javax;

import com.sap.core.jpaas.security.utils.servlet.FilterChain;
import com.sap.core.jpaas.security.utils.servlet.ServletException;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequest;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequestWrapper;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletResponse;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class JavaxFilterChain implements FilterChain {
	private javax.servlet.FilterChain originalFilterChain;

	public JavaxFilterChain(final javax.servlet.FilterChain filterChain) {
		this.originalFilterChain = filterChain;
	}

	@Override
	public void doFilter(final HttpServletRequest request, final HttpServletResponse response)
			throws IOException, ServletException {
		ServletRequest servletRequest = (ServletRequest) request.originalRequest();
		final ServletResponse originalResponse = (ServletResponse) response.originalResponse();
		// An SDK request wrapper is rebuilt as a javax wrapper so that its remote user, principal
		// and role answers reach the downstream filters, rather than those of the bare request.
		if (request instanceof HttpServletRequestWrapper) {
			servletRequest = new JavaxHttpServletRequestWrapper((HttpServletRequestWrapper) request);
		}
		try {
			originalFilterChain.doFilter(servletRequest, originalResponse);
		} catch (final javax.servlet.ServletException exception) {
			throw new ServletException("JavaxFilterChain doFilter failure.", exception);
		}
	}
}
