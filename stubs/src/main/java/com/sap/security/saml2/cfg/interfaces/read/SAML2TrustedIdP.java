/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.interfaces.read;

import com.sap.security.saml2.cfg.enums.ComparisonMethod;
import com.sap.security.saml2.cfg.enums.EncryptionAlgorithm;
import com.sap.security.saml2.cfg.enums.EncryptionOption;
import com.sap.security.saml2.cfg.enums.ResponseRequirementType;
import com.sap.security.saml2.cfg.enums.SAML2Binding;
import com.sap.security.saml2.cfg.enums.SAML2NameIdFormat;
import com.sap.security.saml2.cfg.enums.SignatureOption;
import com.sap.security.saml2.cfg.interfaces.read.nameidformat.SAML2NameIdFormatEmail;
import com.sap.security.saml2.cfg.interfaces.read.nameidformat.SAML2NameIdFormatKerberosTrustedIdP;
import com.sap.security.saml2.cfg.interfaces.read.nameidformat.SAML2NameIdFormatPersistentTrustedIdP;
import com.sap.security.saml2.cfg.interfaces.read.nameidformat.SAML2NameIdFormatTransientTrustedIdP;
import com.sap.security.saml2.cfg.interfaces.read.nameidformat.SAML2NameIdFormatUnspecified;
import com.sap.security.saml2.cfg.interfaces.read.nameidformat.SAML2NameIdFormatWindows;
import com.sap.security.saml2.cfg.interfaces.read.nameidformat.SAML2NameIdFormatX509TrustedIdP;

import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * An identity provider this server trusts. The defaults are those of an enabled provider that signs
 * its responses and logout messages, asked for by the identity provider's default response and
 * name ID format; the user mapping by name ID format belongs to the server's own configuration
 * store, which a provider configured in code has none of.
 */
public interface SAML2TrustedIdP extends SAML2Provider {

	Collection<SAML2Endpoint> getSSOEndpoints();

	Collection<SAML2Endpoint> getSLOEndpoints();

	SignatureOption isToSignAuthnRequests();

	default boolean isEnabled() {
		return true;
	}

	default String getDescription() {
		return getName();
	}

	default List<SAML2Endpoint> getSingleSignOnEndpoints(SAML2Binding binding) {
		return endpoints(getSSOEndpoints(), binding);
	}

	default List<SAML2Endpoint> getSingleLogoutEndpoints(SAML2Binding binding) {
		return endpoints(getSLOEndpoints(), binding);
	}

	static List<SAML2Endpoint> endpoints(Collection<SAML2Endpoint> endpoints, SAML2Binding binding) {
		List<SAML2Endpoint> result = new ArrayList<SAML2Endpoint>();
		for (SAML2Endpoint endpoint : endpoints) {
			if (endpoint.getBinding() == binding) {
				result.add(endpoint);
			}
		}
		return result;
	}

	default SAML2Endpoint getDefaultSingleSignOnEndpoint() {
		return getSSOEndpoints().isEmpty() ? null : getSSOEndpoints().iterator().next();
	}

	default SAML2Endpoint getDefaultSingleLogoutEndpoint() {
		return getSLOEndpoints().isEmpty() ? null : getSLOEndpoints().iterator().next();
	}

	default SignatureOption isToSignSingleLogoutMessages() {
		return SignatureOption.ALWAYS;
	}

	default SignatureOption isToRequireSignedSingleLogoutMessages() {
		return SignatureOption.ALWAYS;
	}

	default SignatureOption isToSignManageNameIDMessages() {
		return SignatureOption.ALWAYS;
	}

	default SignatureOption isToRequireSignedAuthnResponses() {
		return SignatureOption.NEVER;
	}

	default SignatureOption isToRequireSignedAssertions() {
		return SignatureOption.ALWAYS;
	}

	default boolean isToEncryptSingleLogoutSubject() {
		return false;
	}

	default boolean isToRequireEncryptedSingleLogoutSubject() {
		return false;
	}

	default boolean isToRequireEncryptedManageNameIDSubject() {
		return false;
	}

	default boolean isToRequireEncryptedManageNameIDNewID() {
		return false;
	}

	default EncryptionOption getRequiredEncryptedAuthnResponseElements() {
		return EncryptionOption.NONE;
	}

	default EncryptionAlgorithm getEncryptionAlgorithm() {
		return EncryptionAlgorithm.AES128;
	}

	default PublicKey getPublicKeyForEncryption() throws com.sap.security.saml2.cfg.exceptions.SAML2ConfigurationException {
		return null;
	}

	default ResponseRequirementType getResponseRequirementType() {
		return ResponseRequirementType.IDP_DEFAULT;
	}

	default Integer getResponseRequirementAssertionConsumerIndex() {
		return null;
	}

	default String getResponseRequirementAssertionConsumerURL() {
		return null;
	}

	default SAML2Binding getResponseRequirementBinding() {
		return null;
	}

	default List<String> getAuthenticationContextNames() {
		return Collections.emptyList();
	}

	default ComparisonMethod getRequestedAuthnContextComparisonMethod() {
		return ComparisonMethod.EXACT;
	}

	default SAML2NameIdFormat getDefaultNameIdFormat() {
		return SAML2NameIdFormat.UNSPECIFIED;
	}

	default SAML2NameIdFormatPersistentTrustedIdP getNameIdFormatPersistent() {
		return null;
	}

	default SAML2NameIdFormatTransientTrustedIdP getNameIdFormatTransient() {
		return null;
	}

	default SAML2NameIdFormatUnspecified getNameIdFormatUnspecified() {
		return null;
	}

	default SAML2NameIdFormatEmail getNameIdFormatEmail() {
		return null;
	}

	default SAML2NameIdFormatKerberosTrustedIdP getNameIdFormatKerberos() {
		return null;
	}

	default SAML2NameIdFormatWindows getNameIdFormatWindows() {
		return null;
	}

	default SAML2NameIdFormatX509TrustedIdP getNameIdFormatX509() {
		return null;
	}
}
