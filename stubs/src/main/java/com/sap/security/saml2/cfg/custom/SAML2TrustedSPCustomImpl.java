/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.custom;

import com.sap.security.saml2.cfg.enums.SAML2Service;
import com.sap.security.saml2.cfg.interfaces.read.SAML2Endpoint;
import com.sap.security.saml2.cfg.interfaces.read.SAML2TrustedSP;

import java.security.cert.X509Certificate;
import java.util.Collection;

public class SAML2TrustedSPCustomImpl extends SAML2ProviderCustomImpl implements SAML2TrustedSP {

	/**
	 * A service provider whose assertion consumer service is at a location, over POST and Redirect.
	 */
	public SAML2TrustedSPCustomImpl(String name, X509Certificate signingCertificate, String acsLocation) {
		this(name, signingCertificate, acsLocation, null);
	}

	/**
	 * Also its single logout service at a location.
	 */
	public SAML2TrustedSPCustomImpl(String name, X509Certificate signingCertificate, String acsLocation, String sloLocation) {
		super(name, signingCertificate);
		addEndpoints(SAML2Service.ASSERTION_CONSUMER_SERVICE, acsLocation);
		addEndpoints(SAML2Service.SINGLE_LOGOUT_SERVICE, sloLocation);
	}

	/**
	 * A service provider with the given endpoints.
	 */
	public SAML2TrustedSPCustomImpl(String name, X509Certificate signingCertificate, Collection<SAML2Endpoint> endpoints) {
		super(name, signingCertificate);
		setEndpoints(endpoints);
	}

	@Override
	public Collection<SAML2Endpoint> getAssertionConsumerEndpoints() {
		return getEndpoints(SAML2Service.ASSERTION_CONSUMER_SERVICE);
	}

	@Override
	public Collection<SAML2Endpoint> getSLOEndpoints() {
		return getEndpoints(SAML2Service.SINGLE_LOGOUT_SERVICE);
	}
}
