package com.sap.core.connectivity.spi.snc;

/**
 * Returns decrypted request and response data.
 */
public interface SncProcessingResult {
	
	/**
	 * Payload bound for the server; getToClientData carries the reply for the client.
	 */
	public byte[] getToServerData();
	
	public byte[] getToClientData();
}
