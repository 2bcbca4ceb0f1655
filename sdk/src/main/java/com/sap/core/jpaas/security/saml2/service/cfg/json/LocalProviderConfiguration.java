/*
 * Holds the local service provider's settings as read from configuration JSON. These are its name,
 * signing key and certificate with the key algorithm, the default identity provider, several
 * on/off switches, endpoint URLs and per-domain entries. It is a plain holder, so switches stay as
 * raw strings and nothing is validated, decoded or defaulted here. The application domain list is
 * kept by reference and returned as is.
 */
package com.sap.core.jpaas.security.saml2.service.cfg.json;

import java.util.List;

public class LocalProviderConfiguration {

	/**
	 * name is the only field without a JPaaSSerializedName key.
	 */
	private String name;
	/**
	 * Kept as the text found in configuration, with no decoding; signingPrivateKeyAlgorithm is
	 * stored alongside it as a separate string.
	 */
	@JPaaSSerializedName("signing.private.key")
	private String signingPrivateKey;
	@JPaaSSerializedName("signing.private.key.algorithm")
	private String signingPrivateKeyAlgorithm;
	@JPaaSSerializedName("signing.certificate")
	private String signingCertificate;
	/**
	 * Kept as text; nothing here checks it against any identity provider's name.
	 */
	@JPaaSSerializedName("default.idp")
	private String defaultIdp;
	/**
	 * allowHttp, allowAppToAppSso, forceAuthentication and enableMultiDomainService are all
	 * strings, so a missing key reads as null rather than false.
	 */
	@JPaaSSerializedName("allow.http")
	private String allowHttp;
	@JPaaSSerializedName("allow.a2a.sso")
	private String allowAppToAppSso;
	@JPaaSSerializedName("force.authentication")
	private String forceAuthentication;
	/**
	 * The JSON key is "enable.mds", not the field name.
	 */
	@JPaaSSerializedName("enable.mds")
	private String enableMultiDomainService;
	/**
	 * The base URL and its extension are stored separately, and nothing in this class joins them.
	 */
	@JPaaSSerializedName("endpoints.url")
	private String endpointsUrl;
	@JPaaSSerializedName("endpoints.url.extension")
	private String endpointsUrlExtension;
	/**
	 * Each entry carries one domain's SLO URL; the list is null when the key is absent.
	 */
	@JPaaSSerializedName("app.domains")
	private List<DomainConfiguration> applicationDomains;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSigningPrivateKey() {
		return signingPrivateKey;
	}

	public void setSigningPrivateKey(String signingPrivateKey) {
		this.signingPrivateKey = signingPrivateKey;
	}

	public String getSigningCertificate() {
		return signingCertificate;
	}

	public void setSigningCertificate(String signingCertificate) {
		this.signingCertificate = signingCertificate;
	}

	public String getDefaultIdp() {
		return defaultIdp;
	}

	public void setDefaultIdp(String defaultIdp) {
		this.defaultIdp = defaultIdp;
	}

	public String getAllowHttp() {
		return allowHttp;
	}

	public void setAllowHttp(String allowHttp) {
		this.allowHttp = allowHttp;
	}

	public String getAllowAppToAppSso() {
		return allowAppToAppSso;
	}

	public void setAllowAppToAppSso(String allowAppToAppSso) {
		this.allowAppToAppSso = allowAppToAppSso;
	}

	public String getSigningPrivateKeyAlgorithm() {
		return signingPrivateKeyAlgorithm;
	}

	public void setSigningPrivateKeyAlgorithm(String signingPrivateKeyAlgorithm) {
		this.signingPrivateKeyAlgorithm = signingPrivateKeyAlgorithm;
	}

	public String getForceAuthentication() {
		return forceAuthentication;
	}

	public void setForceAuthentication(String forceAuthentication) {
		this.forceAuthentication = forceAuthentication;
	}

	public String getEnableMultiDomainService() {
		return enableMultiDomainService;
	}

	public void setEnableMultiDomainService(String enableMultiDomainService) {
		this.enableMultiDomainService = enableMultiDomainService;
	}

	public String getEndpointsUrl() {
		return endpointsUrl;
	}

	public void setEndpointsUrl(String endpointsUrl) {
		this.endpointsUrl = endpointsUrl;
	}

	public String getEndpointsUrlExtension() {
		return endpointsUrlExtension;
	}

	public void setEndpointsUrlExtension(String endpointsUrlExtension) {
		this.endpointsUrlExtension = endpointsUrlExtension;
	}

	public List<DomainConfiguration> getApplicationDomains() {
		return applicationDomains;
	}

	public void setApplicationDomains(List<DomainConfiguration> applicationDomains) {
		this.applicationDomains = applicationDomains;
	}
}
