/*
 * A subtype of LogOperationsException, so any handler catching the parent also catches it; each
 * constructor forwards its message and cause arguments unchanged to the parent.
 */
package com.sap.core.log.dev.rest.client.exceptions;

public class UnsupportedLogLevelException extends LogOperationsException {

	private static final long serialVersionUID = 1L;
	
	public UnsupportedLogLevelException(){
		super();
	}

	public UnsupportedLogLevelException(String message){
		super(message);
	}

	public UnsupportedLogLevelException(String message, Throwable cause){
		super(message, cause);
	}

	public UnsupportedLogLevelException(Throwable cause){
		super(cause);
	}
	

}
