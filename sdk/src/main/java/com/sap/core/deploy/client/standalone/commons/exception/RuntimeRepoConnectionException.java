/*
 * Checked failure in the RuntimeVersionInitializationException family, so catching the parent also
 * catches it; each constructor passes message and cause up unchanged.
 */
package com.sap.core.deploy.client.standalone.commons.exception;

public class RuntimeRepoConnectionException extends RuntimeVersionInitializationException {
    private static final long serialVersionUID = 1L;

    public RuntimeRepoConnectionException() {
        super();
    }

    public RuntimeRepoConnectionException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public RuntimeRepoConnectionException(final String message) {
        super(message);
    }

    public RuntimeRepoConnectionException(final Throwable cause) {
        super(cause);
    }
}
