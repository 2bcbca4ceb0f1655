/*
 * Message-only subtype of RuntimeVersionInitializationException, so catch blocks for that parent
 * also catch it.
 */
package com.sap.core.deploy.commons.exception;

public class MajorVersionMissingException extends RuntimeVersionInitializationException {
	private static final long serialVersionUID = -5586849170435423558L;

	public MajorVersionMissingException(String message) {
		super(message);
	}

}
