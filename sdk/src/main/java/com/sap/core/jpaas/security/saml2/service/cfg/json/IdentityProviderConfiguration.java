/*
 * Holds one identity provider's trust settings as read from configuration JSON. These cover the
 * SSO and SLO endpoints and bindings, how the user id is formed, the signature algorithm and
 * certificate, attribute and group mappings, and several flags. Every flag is stored as a raw
 * String, with no conversion or validation here, so callers decide how values such as enabled or
 * unsolicited are interpreted. Lists are kept by reference, and the getters return them directly.
 */
package com.sap.core.jpaas.security.saml2.service.cfg.json;

import java.util.List;

public class IdentityProviderConfiguration {

	/**
	 * name, description and enabled carry no JPaaSSerializedName, unlike the dotted keys below.
	 */
	private String name;
	private String description;
	/**
	 * Held as text, so "true", "TRUE" and a missing key are only told apart by whoever reads it.
	 */
	private String enabled;
	@JPaaSSerializedName("sso.url")
	private String ssoUrl;
	@JPaaSSerializedName("sso.binding")
	private String ssoBinding;
	@JPaaSSerializedName("authn.request.acsurl")
	private String authnRequestAcsurl;
	@JPaaSSerializedName("slo.url")
	private String sloUrl;
	@JPaaSSerializedName("slo.binding")
	private String sloBinding;
	@JPaaSSerializedName("userid.source")
	private UserIdSource useridSource;
	/**
	 * The prefix and suffix are kept separately from useridSource, and nothing in this class joins
	 * them.
	 */
	@JPaaSSerializedName("userid.prefix")
	private String useridPrefix;
	@JPaaSSerializedName("userid.suffix")
	private String useridSuffix;
	@JPaaSSerializedName("signature.algorithm")
	private String signatureAlgorithm;
	@JPaaSSerializedName("signing.certificate")
	private String signingCertificate;
	/**
	 * These four lists are null when their keys are absent. Changes made through the returned list
	 * alter this configuration.
	 */
	@JPaaSSerializedName("assertion.based.attributes")
	private List<AssertionBasedAttribute> assertionBasedAttributes;
	@JPaaSSerializedName("default.attributes")
	private List<DefaultAttribute> defaultAttributes;
	@JPaaSSerializedName("assertion.based.groups")
	private List<AssertionBasedGroup> assertionBasedGroups;
	@JPaaSSerializedName("default.groups")
	private List<DefaultGroup> defaultGroups;
	@JPaaSSerializedName("sapidservice.sp.id")
	private String sapidserviceSpId;
	/**
	 * type and host use keys that match their field names.
	 */
	@JPaaSSerializedName("type")
	private String type;
	@JPaaSSerializedName("host")
	private String host;
	@JPaaSSerializedName("unsolicited")
	private String unsolicited;
	/**
	 * This is the only field with no setter, so outside deserialization it keeps whatever the JSON
	 * supplied.
	 */
	@JPaaSSerializedName("oauth.saml.bearer.flow.only")
	private String isForOAuthSAMLBearerFlowOnly;
	
	public String getHost() {
		return host;
	}
	
	public void setHost(String host) {
		this.host = host;
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getEnabled() {
		return enabled;
	}
	
	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public String getSsoUrl() {
		return ssoUrl;
	}

	public void setSsoUrl(String ssoUrl) {
		this.ssoUrl = ssoUrl;
	}

	public String getSsoBinding() {
		return ssoBinding;
	}

	public void setSsoBinding(String ssoBinding) {
		this.ssoBinding = ssoBinding;
	}

	public String getAuthnRequestAcsurl() {
		return authnRequestAcsurl;
	}

	public void setAuthnRequestAcsurl(String authnRequestAcsurl) {
		this.authnRequestAcsurl = authnRequestAcsurl;
	}

	public String getSloUrl() {
		return sloUrl;
	}

	public void setSloUrl(String sloUrl) {
		this.sloUrl = sloUrl;
	}

	public String getSloBinding() {
		return sloBinding;
	}

	public void setSloBinding(String sloBinding) {
		this.sloBinding = sloBinding;
	}

	public UserIdSource getUseridSource() {
		return useridSource;
	}

	public void setUseridSource(UserIdSource useridSource) {
		this.useridSource = useridSource;
	}

	public String getUseridPrefix() {
		return useridPrefix;
	}

	public void setUseridPrefix(String useridPrefix) {
		this.useridPrefix = useridPrefix;
	}

	public String getUseridSuffix() {
		return useridSuffix;
	}

	public void setUseridSuffix(String useridSuffix) {
		this.useridSuffix = useridSuffix;
	}

	public String getSignatureAlgorithm() {
		return signatureAlgorithm;
	}

	public void setSignatureAlgorithm(String signatureAlgorithm) {
		this.signatureAlgorithm = signatureAlgorithm;
	}

	public String getSigningCertificate() {
		return signingCertificate;
	}

	public void setSigningCertificate(String signingCertificate) {
		this.signingCertificate = signingCertificate;
	}

	public List<AssertionBasedAttribute> getAssertionBasedAttributes() {
		return assertionBasedAttributes;
	}

	public void setAssertionBasedAttributes(List<AssertionBasedAttribute> assertionBasedAttributes) {
		this.assertionBasedAttributes = assertionBasedAttributes;
	}

	public List<DefaultAttribute> getDefaultAttributes() {
		return defaultAttributes;
	}

	public void setDefaultAttributes(List<DefaultAttribute> defaultAttributes) {
		this.defaultAttributes = defaultAttributes;
	}

	public List<AssertionBasedGroup> getAssertionBasedGroups() {
		return assertionBasedGroups;
	}

	public void setAssertionBasedGroups(List<AssertionBasedGroup> assertionBasedGroups) {
		this.assertionBasedGroups = assertionBasedGroups;
	}

	public List<DefaultGroup> getDefaultGroups() {
		return defaultGroups;
	}

	public void setDefaultGroups(List<DefaultGroup> defaultGroups) {
		this.defaultGroups = defaultGroups;
	}

	public String getSapidserviceSpId() {
		return sapidserviceSpId;
	}

	public void setSapidserviceSpId(String sapidserviceSpId) {
		this.sapidserviceSpId = sapidserviceSpId;
	}
	
	public String getUnsolicited() {
		return unsolicited;
	}
	
	public void setUnsolicited(String unsolicited) {
		this.unsolicited = unsolicited;
	}
	
	/**
	 * Despite the boolean-style name, it returns the raw string, which is null when the key is
	 * missing.
	 */
	public String isForOAuthSAMLBearerFlowOnly() {
		return isForOAuthSAMLBearerFlowOnly;
	}
}
