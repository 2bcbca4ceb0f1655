package com.sap.core.connectivity.spi;

/**
 * The exception is thrown when authentication fails while opening a tunnel.
 */
public class OpenTunnelAuthenticationException extends TunnelException {

    /**
     * Constructs a new OpenTunnelAuthenticationException with the
     * specified detail message.
     *
     * @param message the detail message.
     */
    public OpenTunnelAuthenticationException(String message) {
        // Both constructors fix the code to OPEN_TUNNEL_AUTHENTICATION_FAILED (103), so callers
        // cannot choose a different tunnel code for this exception.
        super(TunnelErrorCodes.OPEN_TUNNEL_AUTHENTICATION_FAILED, message);
    }

    /**
     * Constructs a new OpenTunnelAuthenticationException with the
     * specified detail message and cause.
     *
     * @param message the detail message.
     * @param cause the cause.
     */
    public OpenTunnelAuthenticationException(String message, Throwable cause) {
        super(TunnelErrorCodes.OPEN_TUNNEL_AUTHENTICATION_FAILED, message, cause);
    }
}
