/*
 * ExecutionException whose response code is fixed to HTTP 403 Forbidden in every constructor. This
 * holds whether it is built empty, from a message, from a cause or from both.
 */
package com.sap.core.configuration.client.api.exceptions;

import org.apache.http.HttpStatus;

public class AccessRightsException extends ExecutionException {

	public AccessRightsException(Throwable cause) {
		super(cause);
		this.setResponseCode(HttpStatus.SC_FORBIDDEN);
	}

	public AccessRightsException() {
		this.setResponseCode(HttpStatus.SC_FORBIDDEN);
	}

	public AccessRightsException(String message) {
		super(message);
		this.setResponseCode(HttpStatus.SC_FORBIDDEN);
	}

	public AccessRightsException(String message, Throwable cause) {
		super(message, cause);
		this.setResponseCode(HttpStatus.SC_FORBIDDEN);
	}

}
