/*
 * Checked failure in the runtime version initialization family that carries only a message.
 */
package com.sap.core.deploy.client.standalone.commons.exception;

public class MajorVersionMissingException extends RuntimeVersionInitializationException {

    private static final long serialVersionUID = -5586849170435423558L;
    public MajorVersionMissingException(final String message) {
        super(message);
    }
}
