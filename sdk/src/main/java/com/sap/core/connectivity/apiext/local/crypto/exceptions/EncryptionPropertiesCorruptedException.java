package com.sap.core.connectivity.apiext.local.crypto.exceptions;

import java.util.List;

/**
 * Thrown when some, but not all, of the encrypted properties cannot be decrypted.
 */
public class EncryptionPropertiesCorruptedException extends EncryptionCorruptedException {

	private static final long serialVersionUID = 1L;

	private final List<String> failedProperties;

	public EncryptionPropertiesCorruptedException(String message, List<String> failedProperties) {
		super(message, null);
		this.failedProperties = failedProperties;
	}

	/**
	 * @return the keys of the properties that could not be decrypted
	 */
	public List<String> getFailedProperties() {
		return failedProperties;
	}
}
