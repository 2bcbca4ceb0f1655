package com.sap.core.connectivity.tunnel.core.rest.client;

/**
 * Thrown to indicate that an error occurred while connecting to a certain endpoint.
 */
public class RESTClientConnectException extends RESTClientCommunicationException {

    /**
     * Thrown when reading the response hits a ConnectException, so callers can tell connect
     * failures apart.
     */
    public RESTClientConnectException(Throwable cause) {
        super(cause);
    }

    public RESTClientConnectException(String message, Throwable e) {
        super(message, e);
    }

}
