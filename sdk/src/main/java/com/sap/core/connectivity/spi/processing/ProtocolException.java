package com.sap.core.connectivity.spi.processing;

import com.sap.core.connectivity.spi.TunnelErrorCodes;
import com.sap.core.connectivity.spi.TunnelException;

/**
 * Signals error during protocol processing
 */
public class ProtocolException extends TunnelException {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     * 
     * @param tunnelCode
     *            the error code
     * @param message
     *            the error message
     */
    public ProtocolException(final TunnelErrorCodes tunnelCode, final String message) {
        // Carries a tunnel error code as well as the message; the code is stored by
        // TunnelException.
        super(tunnelCode, message);
    }

    /**
     * Constructor.
     * 
     * @param tunnelCode
     *            the error code
     * @param message
     *            the error message
     * @param cause
     *            the cause
     */
    public ProtocolException(final TunnelErrorCodes tunnelCode, final String message, final Throwable cause) {
        // Keeps the cause so the underlying failure stays in the exception chain.
        super(tunnelCode, message, cause);
    }
}
