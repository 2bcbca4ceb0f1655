package com.sap.core.jpaas.security.utils.jakarta;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;

import java.security.Principal;

/**
 * Jakarta request wrapper that keeps the original request's behaviour except for the user methods.
 * Those come from the library wrapper, so later filters see the user it supplies.
 */
public class JakartaHttpServletRequestWrapper extends HttpServletRequestWrapper {

	private com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequestWrapper requestWrapper;

	/**
	 * Constructs a request object wrapping the original request of the given wrapper.
	 *
	 * @param request the wrapper whose original request is wrapped and whose user data is delegated to
	 * @throws IllegalArgumentException if the original request is null
	 */
	public JakartaHttpServletRequestWrapper(
			com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequestWrapper request) {
		// The library wrapper's original request must be a jakarta HttpServletRequest, or this
		// cast fails.
		super((HttpServletRequest) request.originalRequest());
		this.requestWrapper = request;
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
	public boolean isUserInRole(String role) {
		return requestWrapper.isUserInRole(role);
	}

}
