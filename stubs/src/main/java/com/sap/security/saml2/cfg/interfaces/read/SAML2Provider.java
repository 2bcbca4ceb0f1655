/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.interfaces.read;

import java.security.cert.X509Certificate;

/**
 * A SAML2 provider: its name (entity ID) and the certificate its messages are signed with.
 */
public interface SAML2Provider {

	String getName();

	X509Certificate getCertificateForSignature() throws com.sap.security.saml2.cfg.exceptions.SAML2ConfigurationException;

	com.sap.security.saml2.cfg.enums.DigestAlgorithm getDigestAlgorithm();
}
