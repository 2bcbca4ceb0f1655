package com.sap.core.extensions.service.cmd.client.operation;

import com.google.gson.Gson;

/**
 * An exception thrown when the Operation service denies an operation creation request due to missing/invalid parameters, etc.
 * It will contain the data returned from the Operation service of the relevant error details.
 *
 */
public class BadOperationRequestException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final ErrorResponseBean responseBean;

	public BadOperationRequestException(ErrorResponseBean responseBean) {
		// The bean is written as JSON into the message so the error details show up in logs and
		// stack traces. A null bean gives the text "null".
		super("Returned error response: " + new Gson().toJson(responseBean));
		this.responseBean = responseBean;
	}

	/**
	 * @return the error response bean returned in the body of the HTTP response of the failed Operation service request
	 */
	public ErrorResponseBean getResponseBean() {
		return responseBean;
	}

}
