/*
 * Provider-specific exception returned by SAPAssertionProvider's factory overrides; each
 * constructor passes a message, a cause or both straight to AssertionProviderException.
 */
package com.sap.core.connectivity.apiext.cloud.javaweb.authentication.assertion.sap;

import com.sap.core.connectivity.apiext.cloud.javaweb.authentication.assertion.AssertionProviderException;

/**
 * SAP assertion specific exception.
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
