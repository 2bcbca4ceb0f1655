/*
 * Checked exception carrying a message, optionally wrapping the underlying cause passed as the
 * second argument.
 */
package com.sap.core.connectivity.tunnel.api.info;

public class SystemInformationException extends Exception {
	
	public SystemInformationException(String message) {
		super(message);
	}
	
	public SystemInformationException(String message, Throwable t) {
		super(message, t);
	}
}
