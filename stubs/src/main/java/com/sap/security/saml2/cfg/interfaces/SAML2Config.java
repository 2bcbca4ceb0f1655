/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.interfaces;

/**
 * One SAML2 configuration of the server's own configuration store: its local providers, the
 * identity providers it trusts and its policies.
 */
public interface SAML2Config {

	String getName();

	SAML2LocalProvidersConfig getLocalProvidersConfiguration();

	SAML2TrustedIdPsConfig getTrustedIdPsConfiguration();

	SAML2PoliciesConfig getPoliciesConfiguration();
}
