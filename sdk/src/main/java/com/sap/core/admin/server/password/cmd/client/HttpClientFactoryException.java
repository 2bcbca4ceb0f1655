package com.sap.core.admin.server.password.cmd.client;

/**
 * Exception, thrown if an error occurs during the creation of Http SSL clients instances.
 */
public class HttpClientFactoryException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The only constructor, so every instance carries both a message and a cause.
     */
    public HttpClientFactoryException(String message, Throwable cause) {
        super(message, cause);
    }

}
