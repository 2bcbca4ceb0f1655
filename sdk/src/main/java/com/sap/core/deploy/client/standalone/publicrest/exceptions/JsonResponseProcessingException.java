package com.sap.core.deploy.client.standalone.publicrest.exceptions;

/**
 * The exception that is thrown when unexpected error occurred during
 * processing the server's response
 */
public class JsonResponseProcessingException extends Exception {

    private static final long serialVersionUID = -6204694824370669807L;

    private String causeErrorStackTrace;

    public JsonResponseProcessingException(String message, Throwable causeError) {
        super(message, causeError);
        if (causeError != null) {
            // Holds only the cause's toString(), that is its class and message, without stack
            // frames. It stays null when no cause is passed.
            this.causeErrorStackTrace = causeError.toString();
        }
    }

    public String getCauseErrorStackTrace() {
        return this.causeErrorStackTrace;
    }
}
