/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.enums;

public enum SAML2Binding {

	HTTP_POST_BINDING("urn:oasis:names:tc:SAML:2.0:bindings:HTTP-POST", "HTTP-POST"),
	HTTP_REDIRECT_BINDING("urn:oasis:names:tc:SAML:2.0:bindings:HTTP-Redirect", "HTTP-Redirect"),
	HTTP_ARTIFACT_BINDING("urn:oasis:names:tc:SAML:2.0:bindings:HTTP-Artifact", "HTTP-Artifact"),
	SOAP_BINDING("urn:oasis:names:tc:SAML:2.0:bindings:SOAP", "SOAP"),
	PAOS_BINDING("urn:oasis:names:tc:SAML:2.0:bindings:PAOS", "PAOS");

	private final String name;
	private final String alias;

	private SAML2Binding(String name, String alias) {
		this.name = name;
		this.alias = alias;
	}

	/**
	 * @return the binding's URI
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the short name, e.g. HTTP-POST
	 */
	public String getAlias() {
		return alias;
	}

	/**
	 * @return the binding of a URI or short name, null for an unknown one
	 */
	public static SAML2Binding fromName(String nameOrAlias) {
		for (SAML2Binding binding : values()) {
			if (binding.name.equals(nameOrAlias) || binding.alias.equalsIgnoreCase(String.valueOf(nameOrAlias))) {
				return binding;
			}
		}
		return null;
	}
}
