/*
 * Turns an SDK request wrapper into a javax.servlet request wrapper around the same underlying
 * servlet request. Remote user, principal and role checks are answered by the SDK wrapper, while
 * every other call goes to the wrapped servlet request.
 */
package com.sap.core.jpaas.security.utils.javax;

import java.security.Principal;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class JavaxHttpServletRequestWrapper extends HttpServletRequestWrapper {
	private com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequestWrapper requestWrapper;

	public JavaxHttpServletRequestWrapper(
			final com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequestWrapper requestWrapper) {
		// originalRequest() must return a javax HttpServletRequest, otherwise this cast fails.
		super((HttpServletRequest) requestWrapper.originalRequest());
		this.requestWrapper = requestWrapper;
	}

	@Override
	public String getRemoteUser() {
		return requestWrapper.getRemoteUser();
	}

	@Override
	public Principal getUserPrincipal() {
		return requestWrapper.getUserPrincipal();
	}

	@Override
	public boolean isUserInRole(final String role) {
		return requestWrapper.isUserInRole(role);
	}
}
