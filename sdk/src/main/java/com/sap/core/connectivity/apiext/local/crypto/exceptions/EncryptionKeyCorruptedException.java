package com.sap.core.connectivity.apiext.local.crypto.exceptions;

/**
 * Thrown when the key file holds no usable key.
 */
public class EncryptionKeyCorruptedException extends EncryptionCorruptedException {

	private static final long serialVersionUID = 1L;

	public EncryptionKeyCorruptedException(String message, Throwable cause) {
		super(message, cause);
	}
}
