/*
 * Unchecked exception carrying the response text when the backend rejects the requested protocol
 * version.
 */
package com.sap.core.persistence.commands.tunnel.api;

public class IncompatibleServerVersionException extends RuntimeException {
    private static final long serialVersionUID = -2668060827344089680L;

    public IncompatibleServerVersionException(String message) {
        super(message);
    }
}
