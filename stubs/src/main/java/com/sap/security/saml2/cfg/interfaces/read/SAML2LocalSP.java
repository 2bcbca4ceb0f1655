/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.interfaces.read;

import com.sap.security.saml2.cfg.enums.SAML2Binding;
import com.sap.security.saml2.cfg.enums.SAML2IdPSelectionMode;

import java.util.Collections;
import java.util.Set;

/**
 * This server as a service provider. The defaults are those of a service provider that takes part
 * in single sign-on and logout started by either side, through one identity provider.
 */
public interface SAML2LocalSP extends SAML2LocalProvider {

	String getAssertionConsumerLocation();

	default Set<SAML2Binding> getAssertionConsumerSupportedBindings() {
		return Collections.singleton(SAML2Binding.HTTP_POST_BINDING);
	}

	default Set<SAML2Binding> getSingleLogoutSupportedBindings() {
		return Collections.singleton(SAML2Binding.HTTP_REDIRECT_BINDING);
	}

	default Set<SAML2Binding> getManageNameIDSupportedBindings() {
		return Collections.emptySet();
	}

	default boolean isSPInitiatedSSOEnabled() {
		return true;
	}

	default boolean isIdPInitiatedSSOEnabled() {
		return true;
	}

	default boolean isSPInitiatedSLOEnabled() {
		return true;
	}

	default boolean isIdPInitiatedSLOEnabled() {
		return true;
	}

	default boolean isToIncludeCertInSignature() {
		return false;
	}

	default boolean issueSAPLogonTickets() {
		return false;
	}

	default String getAffiliation() {
		return null;
	}

	/**
	 * @return how many labels of the host the domain of the original URL cookie leaves out
	 */
	default int getDomainRelaxLevel() {
		return 0;
	}

	default SAML2IdPSelectionMode getIdPSelectionMode() {
		return SAML2IdPSelectionMode.AUTOMATIC;
	}

	default boolean isToUseInternalIdPDiscoveryReadService() {
		return false;
	}

	default boolean isToUseExternalIdPDiscoveryReadService() {
		return false;
	}

	default String getExternalIdPDiscoveryReadServiceUrl() {
		return null;
	}

	default int getArtifactValidityPeriodInSeconds() {
		return 60;
	}

	default Integer getProxyCount() {
		return null;
	}

	/**
	 * @return the name of the policy that protects the back-channel endpoints
	 */
	default String getBackChannelSecurityPolicy() {
		return null;
	}

	default String getEntranceLocation(String alias) {
		return null;
	}

	default String getDefaultEntranceLocation() {
		return null;
	}
}
