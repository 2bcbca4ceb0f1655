package com.sap.core.monitoring.distribution.exceptions;

/**
 * Monitoring client exception representing invalid server response.
 * 
 */
public class HttpClientException extends ClientException {

    private final int status;
    
    /**
     * Constructs new HttpClientException with specified error message and HTTP status returned from the server 
     *
     * @param message the error message
     * @param status the server response status
     */
    public HttpClientException(String message, int status) {
        // No cause is attached; getCause() returns null for exceptions built this way.
        this(message, status, null);
    }

    /**
     * Constructs new HttpClientException with specified error message, cause of
     * the error and HTTP status returned from the server 
     *
     * @param message the error message
     * @param status the status of the server response
     * @param t the error cause
     */
    public HttpClientException(String message, int status, Throwable t) {
        // The status is kept apart from the message so callers can branch on the HTTP code without
        // parsing text.
        super(message, t);
        this.status = status;
    }

    /**
     * Returns server response status
     * 
     * @return server response status
     */
    public int getStatus() {
        return status;
    }
}
