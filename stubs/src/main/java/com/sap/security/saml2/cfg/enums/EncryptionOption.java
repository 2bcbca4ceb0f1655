/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.enums;

public enum EncryptionOption {
	NONE, WHOLE_ASSERTION, SUBJECT_NAME_ID, ATTRIBUTES, SUBJECT_NAME_ID_AND_ATTRIBUTES
}
