package com.sap.security.um.user;

import com.sap.security.um.UMException;

/**
 * The user store does not know the requested attribute.
 */
public class UnsupportedUserAttributeException extends UMException {

	private static final long serialVersionUID = 1L;

	public UnsupportedUserAttributeException(String technicalMessage) {
		super(technicalMessage);
	}

	public UnsupportedUserAttributeException(String technicalMessage, Throwable thr) {
		super(technicalMessage, thr);
	}
}
