package com.sap.security.um;

/**
 * Base of the user management exceptions.
 */
public class UMException extends Exception {

	private static final long serialVersionUID = 1L;

	public UMException(String technicalMessage) {
		super(technicalMessage);
	}

	public UMException(Throwable thr) {
		super(thr);
	}

	public UMException(String technicalMessage, Throwable thr) {
		super(technicalMessage, thr);
	}
}
