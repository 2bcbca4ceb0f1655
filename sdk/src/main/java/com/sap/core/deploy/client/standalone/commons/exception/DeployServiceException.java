/*
 * Checked exception for deploy service failures that carries a DeployServiceErrorCodes value
 * alongside the message and cause. No constructor sets the code, so it stays UNSPECIFIED_ERROR
 * unless the caller invokes setErrorCode after constructing the exception.
 */
package com.sap.core.deploy.client.standalone.commons.exception;

public class DeployServiceException extends Exception {

	private static final long serialVersionUID = 1L;

    private DeployServiceErrorCodes errorCode = DeployServiceErrorCodes.UNSPECIFIED_ERROR;

    public DeployServiceErrorCodes getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(DeployServiceErrorCodes errorCode) {
        this.errorCode = errorCode;
    }

    public DeployServiceException() {
        super();
    }

    public DeployServiceException(String msg) {
        super(msg);
    }

    public DeployServiceException(Throwable t) {
        super(t);
    }

    public DeployServiceException(String msg, Throwable t) {
        super(msg, t);
    }
}
