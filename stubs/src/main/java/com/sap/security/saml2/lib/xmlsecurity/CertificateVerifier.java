/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.xmlsecurity;

import com.sap.security.saml2.lib.common.SAML2Exception;

import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * Checks a trusted provider's certificate before its signatures are checked.
 */
public class CertificateVerifier {

	private static final CertificateVerifier INSTANCE = new CertificateVerifier();

	public static CertificateVerifier getInstance() {
		return INSTANCE;
	}

	/**
	 * Checks that the certificate is there and, for an X.509 one, valid now.
	 */
	public void verifyCertificate(Certificate certificate) throws SAML2Exception {
		if (certificate == null) {
			throw new SAML2Exception("No certificate to check the signature with.");
		}
		if (certificate instanceof X509Certificate) {
			try {
				((X509Certificate) certificate).checkValidity();
			} catch (CertificateException e) {
				throw new SAML2Exception("The certificate is not valid: " + e.getMessage(), e);
			}
		}
	}
}
