/*
 * Adapts a jakarta.servlet HttpSession to the library's HttpSession interface, forwarding
 * attributes, timestamps, the id and invalidation to the wrapped session.
 * JakartaHttpServletRequest builds a new wrapper on each getSession call. Comparing two wrappers
 * by identity therefore does not show whether they share a session, while comparing getId() does.
 */
package com.sap.core.jpaas.security.utils.jakarta;

import com.sap.core.jpaas.security.utils.servlet.http.HttpSession;

public class JakartaHttpSession implements HttpSession {

	private jakarta.servlet.http.HttpSession session;

	public JakartaHttpSession(jakarta.servlet.http.HttpSession session) {
		this.session = session;
	}

	@Override
	public Object getAttribute(String name) {
		return this.session.getAttribute(name);
	}

	@Override
	public long getCreationTime() {
		return this.session.getCreationTime();
	}

	@Override
	public void invalidate() {
		this.session.invalidate();
	}

	@Override
	public long getLastAccessedTime() {
		return this.session.getLastAccessedTime();
	}

	@Override
	public void setAttribute(String name, Object value) {
		this.session.setAttribute(name, value);
	}

	@Override
	public void removeAttribute(String name) {
		this.session.removeAttribute(name);
	}

	@Override
	public String getId() {
		return this.session.getId();
	}
}
