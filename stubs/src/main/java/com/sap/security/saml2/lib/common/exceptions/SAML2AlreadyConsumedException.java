/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.common.exceptions;

import com.sap.security.saml2.lib.common.SAML2Exception;

/**
 * An assertion was presented a second time.
 */
public class SAML2AlreadyConsumedException extends SAML2Exception {

	private static final long serialVersionUID = 1L;

	public SAML2AlreadyConsumedException(String message) {
		super(message);
	}
}
