package com.sap.core.monitoring.distribution.exceptions;

/**
 * Monitoring client exception: the request could not be made or its answer could not be read.
 */
public class ClientException extends RuntimeException {

    /**
     * Constructs new ClientException with specified error message and cause of the error
     *
     * @param message the error message
     * @param t the error cause
     */
    public ClientException(String message, Throwable t) {
        super(message, t);
    }
}
