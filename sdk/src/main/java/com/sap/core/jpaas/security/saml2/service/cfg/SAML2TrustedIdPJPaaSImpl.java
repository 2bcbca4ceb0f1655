/*
 * Trusted identity provider that adds user ID mapping, attribute and group mapping, bindings and
 * flag settings to the superclass's name, certificate and SSO/SLO URLs. One constructor copies
 * everything from an IdentityProviderConfiguration. The other builds a fallback IdP from a name
 * and certificate with fixed defaults: user ID from the assertion subject and all assertion
 * attributes passed through. The getters and setters then expose the fields, and the setters store
 * the given lists themselves, so later changes by the caller stay visible.
 */
package com.sap.core.jpaas.security.saml2.service.cfg;

import com.sap.core.jpaas.security.saml2.service.cfg.json.AssertionBasedAttribute;
import com.sap.core.jpaas.security.saml2.service.cfg.json.AssertionBasedGroup;
import com.sap.core.jpaas.security.saml2.service.cfg.json.DefaultAttribute;
import com.sap.core.jpaas.security.saml2.service.cfg.json.DefaultGroup;
import com.sap.core.jpaas.security.saml2.service.cfg.json.IdentityProviderConfiguration;
import com.sap.security.saml2.cfg.custom.SAML2TrustedIdPCustomImpl;
import com.sap.security.saml2.cfg.enums.DigestAlgorithm;
import com.sap.security.saml2.cfg.enums.ResponseRequirementType;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class SAML2TrustedIdPJPaaSImpl extends SAML2TrustedIdPCustomImpl {

	/**
	 * Neither constructor reads this from configuration, so it stays IDP_DEFAULT unless the setter
	 * is called.
	 */
	private ResponseRequirementType responseRequirementType = ResponseRequirementType.IDP_DEFAULT;
	private String idpSSOBinding = null;
	private String idpSLOBinding = null;
	private String ssoAcsUrl = null;
	private String userIDSourceType;
	private String userIDSourceValue;
	private String userIDPrefix;
	private String userIDSuffix;
	private List<DefaultAttribute> defaultAttributesList;
	private List<AssertionBasedAttribute> assertionBasedAttributesList;
	private List<String> defaultGroupsList;
	private List<AssertionBasedGroup> assertionBasedGroupsList;
	private boolean enabled;
	private boolean unsolicited;	
	private boolean isForOAuthSAMLBearerFlowOnly;

	public SAML2TrustedIdPJPaaSImpl(final IdentityProviderConfiguration cfg) {
		// The certificate is parsed inside the super call, so a bad certificate string throws
		// IllegalArgumentException before any field here is set.
		super(cfg.getName(), ConfigParser.parseCertificate(cfg.getSigningCertificate()), cfg.getSsoUrl(), cfg.getSloUrl(), null);
		setSignAuthnRequests(true);

		String digestAlgorithm = cfg.getSignatureAlgorithm();
		// Matching ignores case; any other value, including null, leaves the digest algorithm
		// unset by this constructor.
		if ("SHA-1".equalsIgnoreCase(digestAlgorithm)) {
			setDigestAlgorithm(DigestAlgorithm.SHA1);
		} else if ("SHA-256".equalsIgnoreCase(digestAlgorithm)) {
			setDigestAlgorithm(DigestAlgorithm.SHA256);
		}

		this.idpSSOBinding = cfg.getSsoBinding();

		// An empty ACS URL is treated as absent, so "" and null both leave ssoAcsUrl null.
		if ("".equals(cfg.getAuthnRequestAcsurl())) {
			this.ssoAcsUrl = null;
		} else {
			this.ssoAcsUrl = cfg.getAuthnRequestAcsurl();
		}

		this.idpSLOBinding = cfg.getSloBinding();
		// getUseridSource() must not be null here, otherwise a NullPointerException ends
		// construction.
		this.userIDSourceType = cfg.getUseridSource().getType();
		this.userIDSourceValue = cfg.getUseridSource().getValue();
		this.userIDPrefix = cfg.getUseridPrefix();
		this.userIDSuffix = cfg.getUseridSuffix();
		this.defaultAttributesList = cfg.getDefaultAttributes();
		this.assertionBasedAttributesList = cfg.getAssertionBasedAttributes();
		this.assertionBasedGroupsList = cfg.getAssertionBasedGroups();

		// Reduces each DefaultGroup to its group name; a null list from the configuration gives an
		// empty list, so this field is never null after this constructor.
		defaultGroupsList = new ArrayList<String>();
		List<DefaultGroup> groupsList = cfg.getDefaultGroups();
		if (groupsList != null) {
			for (DefaultGroup defaultGroup : groupsList) {
				defaultGroupsList.add(defaultGroup.getGroup());
			}
		}

		this.enabled = Boolean.valueOf(cfg.getEnabled());
		this.unsolicited = Boolean.valueOf(cfg.getUnsolicited());
		this.isForOAuthSAMLBearerFlowOnly = Boolean.valueOf(cfg.isForOAuthSAMLBearerFlowOnly());
	}

	public SAML2TrustedIdPJPaaSImpl(String idpName, X509Certificate signingCertificate) {
		// The SSO URL passed to the superclass is "", and no SLO URL is given.
		super(idpName, signingCertificate, "");

		// some defaults

		this.responseRequirementType = ResponseRequirementType.IDP_DEFAULT;
		this.idpSSOBinding = null;
		this.idpSLOBinding = null;

		this.ssoAcsUrl = null;

		// With no source value, the user ID is taken from the assertion subject itself.
		this.userIDSourceType = "assertion_subject";
		this.userIDSourceValue = null;

		this.userIDPrefix = null;
		this.userIDSuffix = null;
		this.defaultAttributesList = new ArrayList<DefaultAttribute>();

		ArrayList<AssertionBasedAttribute> assertionBasedAttributesList = new ArrayList<AssertionBasedAttribute>();
		AssertionBasedAttribute assertionBasedAttribute = new AssertionBasedAttribute();
		// A single "*" entry with a null principal attribute maps all assertion attributes;
		// replacing this list removes that pass-through.
		assertionBasedAttribute.setAssertionAttribute("*");
		assertionBasedAttribute.setPrincipalAttribute(null);
		assertionBasedAttributesList.add(assertionBasedAttribute);
		this.assertionBasedAttributesList = assertionBasedAttributesList;
		this.defaultGroupsList = new ArrayList<String>();
		this.assertionBasedGroupsList = new ArrayList<AssertionBasedGroup>();

		// Only enabled is set; unsolicited and isForOAuthSAMLBearerFlowOnly keep the Java default
		// false.
		this.enabled = true;
	}

	public ResponseRequirementType getResponseRequirementType() {
		return responseRequirementType;
	}

	public void setResponseRequirementType(ResponseRequirementType responseRequirementType) {
		this.responseRequirementType = responseRequirementType;
	}

	public String getIdpSSOBinding() {
		return idpSSOBinding;
	}

	public void setIdpSSOBinding(String idpSSOBinding) {
		this.idpSSOBinding = idpSSOBinding;
	}

	public String getIdpSLOBinding() {
		return idpSLOBinding;
	}

	public void setIdpSLOBinding(String idpSLOBinding) {
		this.idpSLOBinding = idpSLOBinding;
	}

	public String getSsoAcsUrl() {
		return ssoAcsUrl;
	}

	public void setSsoAcsUrl(String ssoAcsUrl) {
		this.ssoAcsUrl = ssoAcsUrl;
	}

	public String getUserIDSourceType() {
		return userIDSourceType;
	}

	public void setUserIDSourceType(String userIDSourceType) {
		this.userIDSourceType = userIDSourceType;
	}

	public String getUserIDSourceValue() {
		return userIDSourceValue;
	}

	public void setUserIDSourceValue(String userIDSourceValue) {
		this.userIDSourceValue = userIDSourceValue;
	}

	public String getUserIDPrefix() {
		return userIDPrefix;
	}

	public void setUserIDPrefix(String userIDPrefix) {
		this.userIDPrefix = userIDPrefix;
	}

	public String getUserIDSuffix() {
		return userIDSuffix;
	}

	public void setUserIDSuffix(String userIDSuffix) {
		this.userIDSuffix = userIDSuffix;
	}

	public List<DefaultAttribute> getDefaultAttributesList() {
		return defaultAttributesList;
	}

	public void setDefaultAttributesList(List<DefaultAttribute> defaultAttributesList) {
		this.defaultAttributesList = defaultAttributesList;
	}

	public List<AssertionBasedAttribute> getAssertionBasedAttributesList() {
		return assertionBasedAttributesList;
	}

	public void setAssertionBasedAttributesList(List<AssertionBasedAttribute> assertionBasedAttributesList) {
		this.assertionBasedAttributesList = assertionBasedAttributesList;
	}

	public List<String> getDefaultGroupsList() {
		return defaultGroupsList;
	}

	/**
	 * Takes plain group names, unlike the constructor, which extracts them from DefaultGroup
	 * objects.
	 */
	public void setDefaultGroupsList(List<String> defaultGroupsList) {
		this.defaultGroupsList = defaultGroupsList;
	}

	public List<AssertionBasedGroup> getAssertionBasedGroupsList() {
		return assertionBasedGroupsList;
	}

	public void setAssertionBasedGroupsList(List<AssertionBasedGroup> assertionBasedGroupsList) {
		this.assertionBasedGroupsList = assertionBasedGroupsList;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setUnsolicited(boolean unsolicited) {
		this.unsolicited = unsolicited;
	}

	public boolean isUnsolicited() {
		return unsolicited;
	}	

	public boolean isForOAuthSAMLBearerFlowOnly() {
		return isForOAuthSAMLBearerFlowOnly;
	}

	public void setForOAuthSAMLBearerFlowOnly(boolean isForOAuthSAMLBearerFlowOnly) {
		this.isForOAuthSAMLBearerFlowOnly = isForOAuthSAMLBearerFlowOnly;
	}
	
	@Override
	public String toString() {
		// Lists only the fields declared in this class, not the name, certificate or URLs handed
		// to the superclass constructor.
		return "SAML2TrustedIdPJPaaSImpl [responseRequirementType=" + responseRequirementType + ", idpSSOBinding=" + idpSSOBinding + ", idpSLOBinding=" + idpSLOBinding + ", ssoAcsUrl=" + ssoAcsUrl + ", userIDSourceType=" + userIDSourceType + ", userIDSourceValue=" + userIDSourceValue + ", userIDPrefix=" + userIDPrefix + ", userIDSuffix=" + userIDSuffix + ", defaultAttributesList=" + defaultAttributesList + ", assertionBasedAttributesList=" + assertionBasedAttributesList + ", defaultGroupsList=" + defaultGroupsList + ", assertionBasedGroupsList=" + assertionBasedGroupsList + ", enabled=" + enabled + ", unsolicited=" + unsolicited + ", isForOAuthSAMLBearerFlowOnly=" + isForOAuthSAMLBearerFlowOnly + "]";
	}
}
