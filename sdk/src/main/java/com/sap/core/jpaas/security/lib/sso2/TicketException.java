package com.sap.core.jpaas.security.lib.sso2;

/**
 * A logon ticket could not be built or signed.
 */
public class TicketException extends Exception {

	private static final long serialVersionUID = 1L;

	public TicketException(String message) {
		super(message);
	}

	public TicketException(String message, Throwable cause) {
		super(message, cause);
	}
}
