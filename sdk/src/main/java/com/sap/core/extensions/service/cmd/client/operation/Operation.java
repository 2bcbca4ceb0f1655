package com.sap.core.extensions.service.cmd.client.operation;

import java.util.Map;

/**
 * An operation of the Operation service as read back by its id: its status, and once it has
 * finished, its result or its error code with the error's parameters. R is the result type.
 */
public class Operation<R> {

	/**
	 * The states the commands wait for. The service reports the fuller
	 * {@link com.sap.core.extensions.service.cmd.client.operation.Status}, so the two are compared
	 * by name.
	 */
	public enum Status {
		SUCCESS, PROCESSING
	}

	private com.sap.core.extensions.service.cmd.client.operation.Status status;
	private Integer errorCode;
	private Map<String, String> errorParameters;
	private R result;

	/**
	 * An operation that failed on the client's side, e.g. one that did not finish in time.
	 */
	public static <R> Operation<R> error(int errorCode) {
		Operation<R> operation = new Operation<R>();
		operation.status = com.sap.core.extensions.service.cmd.client.operation.Status.ERROR;
		operation.errorCode = errorCode;
		return operation;
	}

	public com.sap.core.extensions.service.cmd.client.operation.Status getStatus() {
		return status;
	}

	public Integer getErrorCode() {
		return errorCode;
	}

	public Map<String, String> getErrorParameters() {
		return errorParameters;
	}

	public R getResult() {
		return result;
	}
}
