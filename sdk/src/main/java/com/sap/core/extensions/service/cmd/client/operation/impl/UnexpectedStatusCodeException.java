/*
 * Reports a response whose status code differs from the one required, keeping both codes as fields
 * so callers can inspect them without parsing the message.
 */
package com.sap.core.extensions.service.cmd.client.operation.impl;

import com.sap.core.extensions.service.cmd.client.operation.OperationClientException;

public class UnexpectedStatusCodeException extends OperationClientException {
	private static final long serialVersionUID = 1L;
	private final int returnedStatusCode;
	private final int expectedStatusCode;

	public UnexpectedStatusCodeException(String message, int returnedStatusCode, int expectedStatusCode) {
		// The caller's message is joined with no separator, so "Fetch failed." with 404 and 200
		// gives "Fetch failed.Unexpected status code [404]. Expected [200]".
		super(message + String.format("Unexpected status code [%d]. Expected [%d]", returnedStatusCode, expectedStatusCode));

		this.returnedStatusCode = returnedStatusCode;
		this.expectedStatusCode = expectedStatusCode;
	}

	public int getReturnedStatusCode() {
		return returnedStatusCode;
	}

	public int getExpectedStatusCode() {
		return expectedStatusCode;
	}
}
