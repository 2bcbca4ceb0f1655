/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.enums;

public enum SAML2OperationalMode {
	SERVICE_PROVIDER, IDENTITY_PROVIDER, IDENTITY_AND_SERVICE_PROVIDERS
}
