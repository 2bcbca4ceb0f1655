package com.sap.core.connectivity.tunnel.api;

/**
 * Thrown when the implementation lookup fails for an {@link TunnelProvidedService} or
 * a {@link TunnelConsumableService}.
 */
public class LookupException extends RuntimeException {

    /**
     * Unchecked, so getService callers need not declare it; the message names the missing
     * interface.
     */
    public LookupException(String string) {
        super(string);
    }
}
