/*
 * Adapts a javax.servlet cookie to the SDK Cookie interface by holding one instance and passing
 * every getter and setter straight to it, so changes made here land on that same object. The
 * response adapter later gets that object back through originalCookie() to add it to the servlet
 * response.
 */
package com.sap.core.jpaas.security.utils.javax;

import com.sap.core.jpaas.security.utils.servlet.http.Cookie;

public class JavaxCookie implements Cookie {
	private javax.servlet.http.Cookie originalCookie;

	/**
	 * Builds a new servlet cookie from the name and value; the servlet Cookie constructor rejects
	 * names it considers invalid.
	 */
	public JavaxCookie(final String name, final String value) {
		this(new javax.servlet.http.Cookie(name, value));
	}

	public JavaxCookie(final javax.servlet.http.Cookie cookie) {
		this.originalCookie = cookie;
	}

	@Override
	public String getName() {
		return originalCookie.getName();
	}

	@Override
	public String getValue() {
		return originalCookie.getValue();
	}

	@Override
	public void setHttpOnly(final boolean isHttpOnly) {
		originalCookie.setHttpOnly(isHttpOnly);
	}

	@Override
	public void setPath(final String path) {
		originalCookie.setPath(path);
	}

	@Override
	public void setValue(final String value) {
		originalCookie.setValue(value);
	}

	@Override
	public void setMaxAge(int maxAge) {
		originalCookie.setMaxAge(maxAge);
	}

	@Override
	public void setSecure(final boolean isSecure) {
		originalCookie.setSecure(isSecure);
	}

	@Override
	public void setDomain(final String domain) {
		originalCookie.setDomain(domain);
	}

	@Override
	public Object originalCookie() {
		return originalCookie;
	}

	@Override
	public String getDomain() {
		return originalCookie.getDomain();
	}

	@Override
	public int getMaxAge() {
		return originalCookie.getMaxAge();
	}
}
