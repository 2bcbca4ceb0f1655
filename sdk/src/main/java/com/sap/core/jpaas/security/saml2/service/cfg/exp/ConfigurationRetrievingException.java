/*
 * Unchecked exception that signals a failure to retrieve configuration, with or without an
 * underlying cause.
 */
package com.sap.core.jpaas.security.saml2.service.cfg.exp;

public class ConfigurationRetrievingException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	
	public ConfigurationRetrievingException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public ConfigurationRetrievingException(String message) {
		super(message);
	}
}
