/*
 * Stand-in for SAP Java Connector (JCo, com.sap.conn.jco, not published): only the members the kit
 * calls.
 */
package com.sap.conn.jco.ext;

/**
 * Thrown when a session cannot be handled.
 */
public class SessionException extends Exception {

	private static final long serialVersionUID = 1L;

	public SessionException(String message) {
		super(message);
	}
}
