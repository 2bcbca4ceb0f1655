/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.enums;

public enum SAML2Service {
	SINGLE_SIGN_ON_SERVICE, ASSERTION_CONSUMER_SERVICE, SINGLE_LOGOUT_SERVICE, ARTIFACT_RESOLUTION_SERVICE, MANAGE_NAME_ID_SERVICE
}
