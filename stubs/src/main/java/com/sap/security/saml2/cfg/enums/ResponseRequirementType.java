/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.enums;

/**
 * How an authentication request names where the response goes.
 */
public enum ResponseRequirementType {
	IDP_DEFAULT, ASSERTION_CONSUMER_URL, ASSERTION_CONSUMER_INDEX, CUSTOM_VALUE
}
