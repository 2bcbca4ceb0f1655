/*
 * A LogOperationsException subtype with only a message, so callers can catch 401 answers apart
 * from others.
 */
package com.sap.core.log.dev.rest.client.exceptions;

/**
 * The server answered 401.
 */
public class UnauthorizedException extends LogOperationsException {

	private static final long serialVersionUID = 1L;

	public UnauthorizedException(String message){
		super(message);
	}
}
