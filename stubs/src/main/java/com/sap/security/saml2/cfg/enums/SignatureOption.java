/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.enums;

/**
 * When messages are signed: always, or only those sent through the browser.
 */
public enum SignatureOption {
	ALWAYS, FRONT_CHANNEL_ONLY, NEVER
}
