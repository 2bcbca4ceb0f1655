package com.sap.core.connectivity.httpdestination.common;

/**
 * Represents the http connection in order to be used inside the http
 * header generation implementations.
 */
public interface HttpConnectionInfo {
	/**
	 * Get the http connection id.
	 * 
	 * @return A byte array representing the connection identificator
	 */
	byte[] getId();
	
	/**
	 * Get the connection request counter.
	 * 
	 * @return A current connection request counter
	 */
	int getCounter();
	
}
