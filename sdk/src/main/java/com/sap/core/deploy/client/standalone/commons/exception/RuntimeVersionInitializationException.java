/*
 * Checked base exception for runtime version initialization failures.
 * MajorVersionMissingException, RuntimeRepoConnectionException and
 * SapJvmVersionInitializationException extend it, so one catch of this type handles all three.
 */
package com.sap.core.deploy.client.standalone.commons.exception;

public class RuntimeVersionInitializationException extends Exception {
    private static final long serialVersionUID = 1L;

    public RuntimeVersionInitializationException() {
        super();
    }

    public RuntimeVersionInitializationException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public RuntimeVersionInitializationException(final String message) {
        super(message);
    }

    public RuntimeVersionInitializationException(final Throwable cause) {
        super(cause);
    }
}
