/*
 * Local service provider that uses one private key and one certificate for both signing and
 * encryption, plus settings for default IdP, multi-domain mode, endpoint URL parts and application
 * domains. The two URL setters normalise slashes so the base URL and the extension can be joined
 * with one slash.
 */
package com.sap.core.jpaas.security.saml2.service.cfg;

import com.sap.core.jpaas.security.saml2.service.cfg.json.DomainConfiguration;
import com.sap.security.saml2.cfg.custom.SAML2LocalSPCustomImpl;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;

public class SAML2LocalSPJPaaSImpl extends SAML2LocalSPCustomImpl {

	private String defaultIDP;
	private boolean isMultiDomainServiceEnabled;
	private String endpointsURL;
	private String endpointsURLExtension;
	private List<DomainConfiguration> applicationDomains;

	public SAML2LocalSPJPaaSImpl(String spName, PrivateKey spPrivateKey, X509Certificate spCert) {
		// The same key is passed for signing and for encryption, matching the single certificate
		// set for both below.
		super(spName, spPrivateKey, spPrivateKey);
		setSigningCertificate(spCert);
		setEncryptionCertificate(spCert);
	}

	public String getDefaultIDP() {
		return defaultIDP;
	}

	public void setDefaultIDP(String defaultIDP) {
		this.defaultIDP = defaultIDP;
	}

	public boolean isMultiDomainServiceEnabled() {
		return isMultiDomainServiceEnabled;
	}

	public void setMultiDomainServiceEnabled(boolean isMultiDomainServiceEnabled) {
		this.isMultiDomainServiceEnabled = isMultiDomainServiceEnabled;
	}

	public String getEndpointsURL() {
		return endpointsURL;
	}

	public void setEndpointsURL(String endpointsURL) {
		if (endpointsURL != null && endpointsURL.endsWith("/")) {
			endpointsURL = endpointsURL.substring(0, endpointsURL.length() - 1);
		}
		this.endpointsURL = endpointsURL;
	}

	public String getEndpointsURLExtension() {
		return endpointsURLExtension;
	}

	/**
	 * Sets the extension to the endpoints path, without leading or trailing slash
	 * @param endpointsURLExtension
	 */
	public void setEndpointsURLExtension(String endpointsURLExtension) {
		// Null becomes "", so the getter never returns null once this setter ran. One trailing and
		// then one leading slash are removed: "/sso/" gives "sso", and "/" gives "" because the
		// first step empties it.
		if (endpointsURLExtension == null) {
			endpointsURLExtension = "";
		}
		if (endpointsURLExtension.endsWith("/")) {
			endpointsURLExtension = endpointsURLExtension.substring(0, endpointsURLExtension.length() - 1);
		}
		if (endpointsURLExtension.startsWith("/")) {
			endpointsURLExtension = endpointsURLExtension.substring(1);
		}
		this.endpointsURLExtension = endpointsURLExtension;
	}

	public List<DomainConfiguration> getApplicationDomains() {
		return applicationDomains;
	}

	public void setApplicationDomains(List<DomainConfiguration> applicationDomains) {
		this.applicationDomains = applicationDomains;
	}
}
