/*
 * Adapts a jakarta.servlet Cookie to the library's own Cookie interface, so shared code can read
 * and change a container cookie without naming the jakarta type. Every getter and setter forwards
 * straight to the wrapped cookie, which holds all of the state. The wrapped instance is handed
 * back by originalCookie(), and JakartaHttpServletResponse.addCookie casts it back before adding
 * it, so changes made through this adapter are the ones sent.
 */
package com.sap.core.jpaas.security.utils.jakarta;

import com.sap.core.jpaas.security.utils.servlet.http.Cookie;

public class JakartaCookie implements Cookie {

	private jakarta.servlet.http.Cookie originalCookie;

	public JakartaCookie(String name, String value) {
		this(new jakarta.servlet.http.Cookie(name, value));
	}

	public JakartaCookie(jakarta.servlet.http.Cookie cookie) {
		this.originalCookie = cookie;
	}
	
	@Override
	public String getName() {
		return this.originalCookie.getName();
	}
	
	@Override
	public String getValue() {
		return this.originalCookie.getValue();
	}

	@Override
	public void setHttpOnly(boolean isHttpOnly) {
		this.originalCookie.setHttpOnly(isHttpOnly);
	}

	@Override
	public void setPath(String path) {
		this.originalCookie.setPath(path);
	}

	@Override
	public void setValue(String value) {
		this.originalCookie.setValue(value);
	}

	@Override
	public void setMaxAge(int maxAge) {
		this.originalCookie.setMaxAge(maxAge);
	}

	@Override
	public void setSecure(boolean isSecure) {
		this.originalCookie.setSecure(isSecure);
	}

	@Override
	public void setDomain(String domain) {
		this.originalCookie.setDomain(domain);
	}

	/**
	 * The result is typed as Object to keep jakarta types out of the shared interface, so callers
	 * must cast it back to jakarta.servlet.http.Cookie.
	 */
	@Override
	public Object originalCookie() {
		return this.originalCookie;
	}

	@Override
	public String getDomain() {
		return this.originalCookie.getDomain();
	}

	@Override
	public int getMaxAge() {
		return this.originalCookie.getMaxAge();
	}
}
