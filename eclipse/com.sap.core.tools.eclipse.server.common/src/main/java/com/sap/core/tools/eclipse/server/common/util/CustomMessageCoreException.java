package com.sap.core.tools.eclipse.server.common.util;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;

/**
 * Core exception which provides a custom exception message that is different from the IStatus message
 * 
 */
public class CustomMessageCoreException extends CoreException {

	private static final long serialVersionUID = 1414931148427230032L;
	private final String message;

	/**
	 * @param message
	 *            the custom exception message to associate with this exception.
	 * @param status
	 *            status describing the core exception
	 */
	public CustomMessageCoreException(String message, IStatus status) {
		super(status);
		this.message = message;
	}

	@Override
	public String getMessage() {
		// Returns the custom message instead of the status message; getStatus still holds the
		// original status.
		return message;
	}
}
