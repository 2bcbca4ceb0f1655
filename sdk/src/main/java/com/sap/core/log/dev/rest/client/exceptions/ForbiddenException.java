/*
 * A LogOperationsException subtype with only a message, so callers can catch 403 answers apart.
 */
package com.sap.core.log.dev.rest.client.exceptions;

/**
 * The server answered 403.
 */
public class ForbiddenException extends LogOperationsException {

	private static final long serialVersionUID = 1L;

	public ForbiddenException(String message){
		super(message);
	}
}
