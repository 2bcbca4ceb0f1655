/*
 * A LogOperationsException subtype with only a message, so callers can catch 404 answers apart.
 */
package com.sap.core.log.dev.rest.client.exceptions;

/**
 * The server answered 404.
 */
public class NotFoundException extends LogOperationsException {

	private static final long serialVersionUID = 1L;

	public NotFoundException(String message){
		super(message);
	}
}
