/*
 * Request wrapper that exposes a given token as the Authorization header and delegates all other
 * headers to the wrapped request. getHeader returns the token, and getHeaderNames adds the name if
 * the original request lacks it. getHeaders appends the token after any Authorization values the
 * client sent. Every returned token has the text "Bearer " removed.
 */
package com.sap.cloud.security.oauth2.javax.loginmodule.oidc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class TokenInjectionRequestWrapper extends HttpServletRequestWrapper {
	
	private String authorizationHeader;

	public TokenInjectionRequestWrapper(final HttpServletRequest request, final String accessToken) {
		super(request);
		this.authorizationHeader = accessToken;
	}
	
	@Override
	public String getHeader(final String name) {
		if ("Authorization".equalsIgnoreCase(name)) {
			return stripBearerFrom(authorizationHeader);
		} else {
			return super.getHeader(name);
		}
	}

	@Override
	public Enumeration<String> getHeaderNames() {
		final Enumeration<String> headerNames = super.getHeaderNames();
		final ArrayList<String> headers = Collections.list(headerNames);
		// Only these two exact spellings are checked; another casing, such as AUTHORIZATION, in
		// the original names leads to a second entry being added.
		if (!headers.contains("Authorization") && !headers.contains("authorization")) {
			headers.add("Authorization");
			return Collections.enumeration(headers);
		}
		return Collections.enumeration(headers);
	}
	
	@Override
	public Enumeration<String> getHeaders(final String name) {
		if ("Authorization".equalsIgnoreCase(name)) {
			final Enumeration<String> authorizationHeaders = super.getHeaders(name);
			if (authorizationHeaders == null) {
		// The servlet API lets getHeaders return null when the container denies header access; in
		// that case the token is the only value.
		return Collections.enumeration(Arrays.asList(stripBearerFrom(authorizationHeader)));
	}
			ArrayList<String> headerValues = Collections.list(authorizationHeaders);
			headerValues.add(stripBearerFrom(authorizationHeader));
			return Collections.enumeration(headerValues);
		} else {
		return super.getHeaders(name);
	}

	}

	private String stripBearerFrom(String authorizationHeader) {
		// Removes every occurrence, not only a leading prefix, so "Bearer abc" becomes "abc"; a
		// null token throws NullPointerException here.
		return authorizationHeader.replace("Bearer ", "");
	}
}
