/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.custom;

import com.sap.security.saml2.cfg.enums.DigestAlgorithm;
import com.sap.security.saml2.cfg.exceptions.SAML2ConfigurationException;
import com.sap.security.saml2.cfg.enums.SAML2Binding;
import com.sap.security.saml2.cfg.enums.SAML2Service;
import com.sap.security.saml2.cfg.interfaces.read.SAML2Endpoint;
import com.sap.security.saml2.cfg.interfaces.read.SAML2Provider;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * What every provider has: a name, a signing certificate, the digest of its signatures and its
 * endpoints.
 */
public abstract class SAML2ProviderCustomImpl implements SAML2Provider {

	private final String name;
	private X509Certificate signingCertificate;
	private DigestAlgorithm digestAlgorithm = DigestAlgorithm.SHA256;
	private Collection<SAML2Endpoint> endpoints = new ArrayList<SAML2Endpoint>();

	protected SAML2ProviderCustomImpl(String name, X509Certificate signingCertificate) {
		this.name = name;
		this.signingCertificate = signingCertificate;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public X509Certificate getCertificateForSignature() throws SAML2ConfigurationException {
		return signingCertificate;
	}

	public void setSigningCertificate(X509Certificate signingCertificate) {
		this.signingCertificate = signingCertificate;
	}

	@Override
	public DigestAlgorithm getDigestAlgorithm() {
		return digestAlgorithm;
	}

	public void setDigestAlgorithm(DigestAlgorithm digestAlgorithm) {
		this.digestAlgorithm = digestAlgorithm;
	}

	public Collection<SAML2Endpoint> getEndpoints() {
		return endpoints;
	}

	public void setEndpoints(Collection<SAML2Endpoint> endpoints) {
		this.endpoints = endpoints == null ? new ArrayList<SAML2Endpoint>() : endpoints;
	}

	/**
	 * @return the endpoints of a service, the default ones first
	 */
	protected Collection<SAML2Endpoint> getEndpoints(SAML2Service service) {
		List<SAML2Endpoint> result = new ArrayList<SAML2Endpoint>();
		for (SAML2Endpoint endpoint : endpoints) {
			if (endpoint.getService() == service) {
				result.add(endpoint.isDefault() ? 0 : result.size(), endpoint);
			}
		}
		return result;
	}

	/**
	 * Adds an endpoint at a location over POST and Redirect; nothing for an empty location.
	 */
	protected void addEndpoints(SAML2Service service, String location) {
		if (location != null && location.length() > 0) {
			endpoints.add(new SAML2EndpointCustomImpl(service, SAML2Binding.HTTP_POST_BINDING, location));
			endpoints.add(new SAML2EndpointCustomImpl(service, SAML2Binding.HTTP_REDIRECT_BINDING, location));
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + name + ", " + endpoints + "]";
	}
}
