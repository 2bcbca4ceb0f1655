package com.sap.core.jpaas.security.utils.servlet;

/**
 * Container-neutral servlet failure; the javax and jakarta adapters wrap their container's
 * exception in it.
 */
public class ServletException extends Exception {

	private static final long serialVersionUID = 1L;

	public ServletException(String message) {
		super(message);
	}

	public ServletException(String message, Throwable cause) {
		super(message, cause);
	}
}
