/*
 * Provider-specific exception whose three constructors pass a message, a cause or both straight to
 * AssertionProviderException; SAPAssertionProvider creates it through its factory overrides.
 */
package com.sap.core.connectivity.apiext.impl.authentication.assertion.sap;

import com.sap.core.connectivity.apiext.impl.authentication.assertion.AssertionProviderException;

/**
 * Class defining exceptions from the {@link SAPAssertionProvider}
 *
 */
public class SAPAssertionProviderException
	extends AssertionProviderException {

	public SAPAssertionProviderException(String message, Throwable cause) {
		super(message, cause);
	}

	public SAPAssertionProviderException(String message) {
		super(message);
	}

	public SAPAssertionProviderException(Throwable cause) {
		super(cause);
	}
}
