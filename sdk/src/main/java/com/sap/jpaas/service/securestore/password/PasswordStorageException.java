package com.sap.jpaas.service.securestore.password;

/**
 * Encapsulates the checked exceptions thrown while a password is stored, read or deleted.
 */
public class PasswordStorageException extends Exception {

	private static final long serialVersionUID = 1L;

	public PasswordStorageException(String message, Throwable cause) {
		super(message, cause);
	}
}
