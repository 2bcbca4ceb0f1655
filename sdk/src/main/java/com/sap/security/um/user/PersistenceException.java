package com.sap.security.um.user;

import com.sap.security.um.UMException;

/**
 * The user store cannot be reached or read, or user management is not set up.
 */
public class PersistenceException extends UMException {

	private static final long serialVersionUID = 1L;

	public PersistenceException(String technicalMessage) {
		super(technicalMessage);
	}

	public PersistenceException(Throwable thr) {
		super(thr);
	}

	public PersistenceException(String technicalMessage, Throwable thr) {
		super(technicalMessage, thr);
	}
}
