/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.enums;

public enum SAML2NameIdFormat {

	UNSPECIFIED("urn:oasis:names:tc:SAML:1.1:nameid-format:unspecified"),
	E_MAIL("urn:oasis:names:tc:SAML:1.1:nameid-format:emailAddress"),
	X509_SUBJECT_NAME("urn:oasis:names:tc:SAML:1.1:nameid-format:X509SubjectName"),
	WINDOWS_DOMAIN_QUALIFIED_NAME("urn:oasis:names:tc:SAML:1.1:nameid-format:WindowsDomainQualifiedName"),
	KERBEROS("urn:oasis:names:tc:SAML:2.0:nameid-format:kerberos"),
	PERSISTENT("urn:oasis:names:tc:SAML:2.0:nameid-format:persistent"),
	TRANSIENT("urn:oasis:names:tc:SAML:2.0:nameid-format:transient");

	private final String name;

	private SAML2NameIdFormat(String name) {
		this.name = name;
	}

	/**
	 * @return the format's URI
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the format of a URI, null for an unknown one
	 */
	public static SAML2NameIdFormat fromName(String name) {
		for (SAML2NameIdFormat format : values()) {
			if (format.name.equals(name)) {
				return format;
			}
		}
		return null;
	}
}
