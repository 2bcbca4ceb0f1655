package com.sap.core.connectivity.apiext.local.crypto.exceptions;

/**
 * Thrown when the key file named by "encryption-key-location" cannot be read.
 */
public class EncryptionKeyNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public EncryptionKeyNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
