/*
 * Checked exception that carries a StatusResult. A message builds one with code 1 and that
 * message, a cause builds one from the exception, and a given result is kept as is.
 */
package com.sap.core.deploy.client.exceptions;

import com.sap.core.deploy.client.StatusResult;

public class WaitForStatusException extends Exception {

	private static final long serialVersionUID = 1017381616360249451L;
	private final StatusResult result;

	public WaitForStatusException(String message) {
		super(message);
		result = new StatusResult(1, message);
	}

	public WaitForStatusException(Exception cause) {
		super(cause);
		result = new StatusResult(cause);
	}

	/**
	 * super is not called here, so getMessage returns null and only the result holds details.
	 */
	public WaitForStatusException(StatusResult result) {
		this.result = result;
	}

	public StatusResult getStatusResult() {
		return result;
	}
}
