/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.custom;

import com.sap.security.saml2.cfg.enums.SAML2Service;
import com.sap.security.saml2.cfg.enums.SignatureOption;
import com.sap.security.saml2.cfg.interfaces.read.SAML2Endpoint;
import com.sap.security.saml2.cfg.interfaces.read.SAML2TrustedIdP;

import java.security.cert.X509Certificate;
import java.util.Collection;

public class SAML2TrustedIdPCustomImpl extends SAML2ProviderCustomImpl implements SAML2TrustedIdP {

	private final X509Certificate encryptionCertificate;
	private SignatureOption signAuthnRequests = SignatureOption.NEVER;

	/**
	 * An identity provider whose single sign-on service is at a location, over POST and Redirect.
	 */
	public SAML2TrustedIdPCustomImpl(String name, X509Certificate signingCertificate, String ssoLocation) {
		this(name, signingCertificate, ssoLocation, null, null);
	}

	/**
	 * Also its single logout service at a location, and the certificate to encrypt for it.
	 */
	public SAML2TrustedIdPCustomImpl(String name, X509Certificate signingCertificate, String ssoLocation, String sloLocation,
			X509Certificate encryptionCertificate) {
		super(name, signingCertificate);
		this.encryptionCertificate = encryptionCertificate;
		addEndpoints(SAML2Service.SINGLE_SIGN_ON_SERVICE, ssoLocation);
		addEndpoints(SAML2Service.SINGLE_LOGOUT_SERVICE, sloLocation);
	}

	public X509Certificate getCertificateForEncryption() {
		return encryptionCertificate;
	}

	@Override
	public Collection<SAML2Endpoint> getSSOEndpoints() {
		return getEndpoints(SAML2Service.SINGLE_SIGN_ON_SERVICE);
	}

	@Override
	public Collection<SAML2Endpoint> getSLOEndpoints() {
		return getEndpoints(SAML2Service.SINGLE_LOGOUT_SERVICE);
	}

	@Override
	public SignatureOption isToSignAuthnRequests() {
		return signAuthnRequests;
	}

	public void setSignAuthnRequests(boolean signAuthnRequests) {
		this.signAuthnRequests = signAuthnRequests ? SignatureOption.ALWAYS : SignatureOption.NEVER;
	}
}
