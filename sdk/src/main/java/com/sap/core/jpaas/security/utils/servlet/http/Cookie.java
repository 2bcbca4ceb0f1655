package com.sap.core.jpaas.security.utils.servlet.http;

/**
 * Container-neutral cookie. originalCookie() returns the container's own cookie, which the
 * response adapter of the same container adds.
 */
public interface Cookie {

	String getName();

	String getValue();

	void setValue(String value);

	void setHttpOnly(boolean isHttpOnly);

	void setPath(String path);

	void setMaxAge(int maxAge);

	int getMaxAge();

	void setSecure(boolean isSecure);

	void setDomain(String domain);

	String getDomain();

	Object originalCookie();
}
