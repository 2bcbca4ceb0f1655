/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.commons;

import com.sap.security.saml2.cfg.exceptions.SAML2ConfigurationException;
import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalProvider;
import com.sap.security.saml2.cfg.interfaces.read.SAML2Provider;
import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2Token;
import com.sap.security.saml2.lib.interfaces.SAML2SignableToken;
import com.sap.security.saml2.lib.interfaces.bindings.RedirectPayloadDeflate;

import java.security.cert.X509Certificate;

/**
 * Checks a received message's signature with the certificate of the trusted provider that sent it.
 */
public class SAML2SignatureValidator {

	public void validateSignature(SAML2SignableToken token, SAML2LocalProvider localProvider, SAML2Provider trustedProvider)
			throws SAML2Exception, SAML2ConfigurationException {
		X509Certificate certificate = trustedProvider.getCertificateForSignature();
		if (certificate == null) {
			throw new SAML2ConfigurationException("No signing certificate of " + trustedProvider.getName() + " is configured.");
		}
		if (token instanceof RedirectPayloadDeflate) {
			((RedirectPayloadDeflate) token).validateSignature(certificate.getPublicKey());
		} else if (token instanceof SAML2Token) {
			((SAML2Token) token).validateSignature(certificate.getPublicKey());
		} else {
			throw new SAML2Exception("Not a signed SAML2 message: " + token);
		}
	}
}
