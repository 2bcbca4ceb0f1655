/*
 * Checked exception for every failure to resolve a destination or to open and set up its
 * connection.
 */
package com.sap.core.jpaas.security.utils.connectivity;

public class ConnectivityException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConnectivityException(String message){
		this(message,null);
	}
	
	public ConnectivityException(String message, Throwable cause){
		super(message, cause);
	}
	
}
