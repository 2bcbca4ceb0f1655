package com.sap.core.persistence.commands.tunnel.background;

/**
 * Exception indicating that the background tunnel daemon has already been shut down.
 *
 */
public class BackgroundTunnelShutdownException extends Exception {
    
    private static final long serialVersionUID = 2401665855812999141L;

    public BackgroundTunnelShutdownException(final String message){
        // Passes a null cause, so getCause() returns null for message-only instances.
        this(message, null);
    }
    
    public BackgroundTunnelShutdownException(final Throwable rootCause){
        super(rootCause);
    }
    
    public BackgroundTunnelShutdownException(final String message, final Throwable rootCause){
        super(message, rootCause);
    }
}
