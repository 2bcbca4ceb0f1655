package com.sap.core.connectivity.apiext.impl.authentication.assertion;

/**
 * An exception which is thrown by the different {@link AssertionProvider}
 * implementations.
 * 
 */
public class AssertionProviderException extends IllegalStateException {

	/**
	 * This exception is unchecked because it extends IllegalStateException. The constructors are
	 * protected, so instances come from subclasses or this package.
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
