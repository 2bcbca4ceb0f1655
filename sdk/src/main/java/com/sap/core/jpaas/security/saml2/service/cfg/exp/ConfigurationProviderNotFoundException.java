/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package com.sap.core.jpaas.security.saml2.service.cfg.exp;

public class ConfigurationProviderNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConfigurationProviderNotFoundException(String msg) {
		super(msg);
	}
}
