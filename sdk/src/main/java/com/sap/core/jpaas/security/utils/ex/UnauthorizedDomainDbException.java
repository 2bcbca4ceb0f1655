/*
 * Checked IOException subtype for unauthorized domain DB access, built from a message and
 * optionally a wrapped cause.
 */
package com.sap.core.jpaas.security.utils.ex;

import java.io.IOException;

public class UnauthorizedDomainDbException extends IOException {

	private static final long serialVersionUID = 1L;

	public UnauthorizedDomainDbException(String string) {
		super(string);
	}

	public UnauthorizedDomainDbException(String string, Throwable throwable) {
		super(string, throwable);
	}
}
