/*
 * Unchecked exception for deploy client errors, whose four constructors pass the message and cause
 * straight to RuntimeException.
 */
package com.sap.core.deploy.client.exceptions;

public class DeployClientException extends RuntimeException {

	private static final long serialVersionUID = -6417574594228769808L;

	public DeployClientException() {
	}

	public DeployClientException(String message) {
		super(message);
	}

	public DeployClientException(String message, Throwable cause) {
		super(message, cause);
	}

	public DeployClientException(Throwable cause) {
		super(cause);
	}

}
