package com.sap.core.extensions.service.cmd.client.operation;

/**
 * The body of the Operation service's 400 answer to a request it denies.
 */
public class ErrorResponseBean {

	private Integer errorCode;

	public Integer getErrorCode() {
		return errorCode;
	}
}
