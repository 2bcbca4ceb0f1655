/*
 * Signals a failure to read or parse user management configuration; it only adds constructors to
 * UMException.
 */
package com.sap.core.jpaas.security.um.service;

import com.sap.security.um.UMException;

public class UMConfigurationException extends UMException {
	private static final long serialVersionUID = 1L;

	public UMConfigurationException(String message) {
		super(message);
	}

	public UMConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
