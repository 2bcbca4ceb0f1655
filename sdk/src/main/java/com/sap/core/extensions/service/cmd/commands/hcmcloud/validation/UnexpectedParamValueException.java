package com.sap.core.extensions.service.cmd.commands.hcmcloud.validation;

/**
 * Thrown by file validators when the path is not a regular file.
 */
public class UnexpectedParamValueException extends ParamValueException {

	/** The serial version UID. */
	private static final long serialVersionUID = 1L;


	/**
	 * creates a new instance of {@code UnexpectedParamValueException}.
	 * @param message - the detail message.
	 */
    public UnexpectedParamValueException(final String message) {
        super(message);
    }
}
