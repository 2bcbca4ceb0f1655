/*
 * Checked exception raised when a protocol version cannot be built. ProtocolVersion throws it for
 * malformed or negative versions, and VersionUtil throws it for a repeated version parameter in an
 * Accept header.
 */
package com.sap.core.deploy.client.standalone.commons.exception;

public class ProtocolVersionInitializationException extends Exception {

    private static final long serialVersionUID = 1L;

    public ProtocolVersionInitializationException() {
        super();
    }

    public ProtocolVersionInitializationException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public ProtocolVersionInitializationException(final String message) {
        super(message);
    }

    public ProtocolVersionInitializationException(final Throwable cause) {
        super(cause);
    }
}
