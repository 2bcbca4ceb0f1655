/*
 * Lets library code read, write and remove session attributes and end the session without the
 * javax servlet API, by passing each call to the container session given at construction.
 */
package com.sap.core.jpaas.security.utils.javax;

import com.sap.core.jpaas.security.utils.servlet.http.HttpSession;

/**
 * Adapter over a container session. After invalidate, the servlet session throws
 * IllegalStateException from most calls, including these attribute methods.
 */
public class JavaxHttpSession implements HttpSession {
	private javax.servlet.http.HttpSession session;

	/**
	 * The session is not checked, so a null one fails with NullPointerException on the first call.
	 */
	public JavaxHttpSession(final javax.servlet.http.HttpSession session) {
		this.session = session;
	}

	@Override
	public Object getAttribute(final String name) {
		return session.getAttribute(name);
	}

	@Override
	public String getId() {
		return session.getId();
	}

	@Override
	public long getCreationTime() {
		return session.getCreationTime();
	}

	@Override
	public void invalidate() {
		session.invalidate();
	}

	@Override
	public long getLastAccessedTime() {
		return session.getLastAccessedTime();
	}

	@Override
	public void setAttribute(final String name, final Object value) {
		// Under the servlet API, a null value has the same effect as removeAttribute.
		session.setAttribute(name, value);
	}

	@Override
	public void removeAttribute(String name) {
		session.removeAttribute(name);
	}
}
