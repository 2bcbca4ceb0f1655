/*
 * Declares the session operations the security code uses: its id, attributes, creation and
 * last-access times, and invalidation.
 */
package com.sap.core.jpaas.security.utils.servlet.http;

/**
 * Container-neutral HTTP session.
 */
public interface HttpSession {

	String getId();

	Object getAttribute(String name);

	void setAttribute(String name, Object value);

	void removeAttribute(String name);

	long getCreationTime();

	long getLastAccessedTime();

	void invalidate();
}
