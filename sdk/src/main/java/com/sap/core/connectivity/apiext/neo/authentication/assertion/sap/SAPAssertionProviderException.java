/*
 * Marks failures raised by the SAP assertion provider. Each constructor passes its message and
 * cause straight to AssertionProviderException without adding state.
 */
package com.sap.core.connectivity.apiext.neo.authentication.assertion.sap;

import com.sap.core.connectivity.apiext.impl.authentication.assertion.AssertionProviderException;

/**
 * Customized exception used in the SAP assertion provider.
 * 
 */
public class SAPAssertionProviderException extends AssertionProviderException {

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
