/*
 * Checked IOException that IAMConfigAccessor.domainDbExists declares, built from a message and
 * optionally a cause.
 */
package com.sap.core.jpaas.security.utils.ex;

import java.io.IOException;

public class NotAvailableDomainDbException extends IOException {

	private static final long serialVersionUID = 1L;
	
	public NotAvailableDomainDbException(String string) {
		super(string);
	}

	public NotAvailableDomainDbException(String string, Throwable throwable) {
		super(string, throwable);
	}
}
