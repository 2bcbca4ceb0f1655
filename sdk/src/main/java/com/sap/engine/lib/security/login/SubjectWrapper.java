package com.sap.engine.lib.security.login;

import java.io.Serializable;
import java.security.Principal;
import java.util.Iterator;

import javax.security.auth.Subject;

/**
 * The subject of a successful login as kept in the HTTP session. Its principal is the first one
 * the login modules put in the subject.
 */
public class SubjectWrapper implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Subject subject;

	public SubjectWrapper(Subject subject) {
		this.subject = subject;
	}

	public Subject getSubject() {
		return subject;
	}

	public Principal getPrincipal() {
		Iterator<Principal> principals = subject.getPrincipals().iterator();
		return principals.hasNext() ? principals.next() : null;
	}

	@Override
	public String toString() {
		return "SubjectWrapper[" + getPrincipal() + "]";
	}
}
