package com.sap.security.scim.lib.exceptions;

/**
 * Stand-in for the maker's SCIM client library (not published): the SCIM service answered with an
 * error status.
 */
public class SCIMErrorResponseException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int status;

	public SCIMErrorResponseException(int status, String response) {
		super("The SCIM service answered " + status + ": " + response);
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
}
