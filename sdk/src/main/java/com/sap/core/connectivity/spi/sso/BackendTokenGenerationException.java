package com.sap.core.connectivity.spi.sso;

/**
 * Exception that indicates that generating a backend token failed. This may
 * happen, e.g. if the caller principal does not contain the user information
 * which is required by the configuration, e.g. as data mapping for the host
 * principal.
 */
public class BackendTokenGenerationException extends Exception {

    /**
     * Creates a new exception instance with the specified message.
     *
     * @param message the message to provide more details about the reason
     */
    public BackendTokenGenerationException(final String message) {
        // Checked exception, so every caller of generateToken has to catch or declare it.
        super(message);
    }

    /**
     * Creates a new exception instance with the specified message and cause
     * exception.
     *
     * @param message the message to provide more details about the reason
     * @param cause the cause exception
     */
    public BackendTokenGenerationException(final String message, final Throwable cause) {
        // Keeps the underlying failure as the cause so that it shows up in the stack trace.
        super(message, cause);
    }
}
