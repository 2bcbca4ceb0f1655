package com.sap.core.extensions.service.cmd.client.operation;

/**
 * An exception thrown when a request against the Operation service is unauthorized.
 *
 */
public class UnauthorizedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Only a message is kept. No cause or response data is attached.
     */
    public UnauthorizedException(String message) {
        super(message);
    }

}
