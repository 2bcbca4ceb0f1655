/*
 * A checked exception, so callers must catch or declare it; its four constructors hand an optional
 * message and cause unchanged to Exception.
 */
package com.sap.core.log.dev.rest.client.exceptions;

public class LogOperationsException extends Exception {

	private static final long serialVersionUID = 1L;

	public LogOperationsException(){
		super();
	}

	public LogOperationsException(String message){
		super(message);
	}

	public LogOperationsException(String message, Throwable cause){
		super(message, cause);
	}

	public LogOperationsException(Throwable cause){
		super(cause);
	}

}
