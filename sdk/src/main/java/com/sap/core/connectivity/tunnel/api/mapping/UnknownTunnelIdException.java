package com.sap.core.connectivity.tunnel.api.mapping;

/**
 * Exception thrown in case a tunnel id is unknown to the system.
 */
public class UnknownTunnelIdException extends Exception {

    /**
     * Constructs the exception object.
     * 
     * @param message
     *            the message
     */
    public UnknownTunnelIdException(String message) {
        // Only a message is kept; there is no constructor that takes a cause.
        super(message);
    }

}
