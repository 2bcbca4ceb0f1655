package com.sap.core.connectivity.tunnel.api.dr;

/**
 * Checked; signals that multi region mechanisms could not be enabled or disabled.
 */
public class DisasterRecoveryException extends Exception {

	public DisasterRecoveryException(String message) {
		super(message);
	}

	public DisasterRecoveryException(String message, Throwable cause) {
		super(message, cause);
	}

}
