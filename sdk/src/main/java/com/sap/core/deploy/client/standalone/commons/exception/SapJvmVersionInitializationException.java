/*
 * Checked failure in the runtime version initialization family; each of its four constructors
 * passes message and cause straight to RuntimeVersionInitializationException and adds no state.
 */
package com.sap.core.deploy.client.standalone.commons.exception;

public class SapJvmVersionInitializationException extends RuntimeVersionInitializationException {
    private static final long serialVersionUID = 1L;

    public SapJvmVersionInitializationException() {
        super();
    }

    public SapJvmVersionInitializationException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public SapJvmVersionInitializationException(final String message) {
        super(message);
    }

    public SapJvmVersionInitializationException(final Throwable cause) {
        super(cause);
    }
}
