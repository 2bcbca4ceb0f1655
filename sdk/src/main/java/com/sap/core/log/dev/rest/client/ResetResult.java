package com.sap.core.log.dev.rest.client;

/**
 * Reset Operation result
 *
 */
public enum ResetResult {
	/**
	 * The server answered the reset with level "OK".
	 */
	OK,
	/**
	 * The server answered the reset with level "Restart".
	 */
	Restart
}
