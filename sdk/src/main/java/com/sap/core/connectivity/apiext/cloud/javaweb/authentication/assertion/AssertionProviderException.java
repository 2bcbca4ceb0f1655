package com.sap.core.connectivity.apiext.cloud.javaweb.authentication.assertion;

/**
 * Parent class for the exceptions thrown by {@link AbstractAssertionProvider}
 * extensions.
 * 
 */
public abstract class AssertionProviderException extends RuntimeException {
	/**
	 * Unchecked, so it passes through the cache's getValue without being declared. Protected
	 * constructors mean only subclasses are ever thrown.
	 */
	protected AssertionProviderException(String message, Throwable cause) {
		super(message, cause);
	}

	protected AssertionProviderException(String message) {
		super(message);
	}

	protected AssertionProviderException(Throwable cause) {
		super(cause);
	}
}
