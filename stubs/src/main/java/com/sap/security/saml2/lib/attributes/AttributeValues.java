/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.attributes;

import java.util.HashMap;

/**
 * The attributes of an assertion by name.
 */
public class AttributeValues extends HashMap<String, AttributeValuePair> {

	private static final long serialVersionUID = 1L;
}
