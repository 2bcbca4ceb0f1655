package com.sap.core.connectivity.apiext.local.crypto.exceptions;

/**
 * Thrown when the key or the encrypted values cannot be used.
 */
public class EncryptionCorruptedException extends Exception {

	private static final long serialVersionUID = 1L;

	public EncryptionCorruptedException(String message, Throwable cause) {
		super(message, cause);
	}
}
