/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.idp.api;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Who an assertion is about: the user's name, the session index and the user's attributes.
 */
public class AssertionData {

	private final String name;
	private String sessionIndex;
	private Map<String, Collection<String>> attributes = new HashMap<String, Collection<String>>();

	public AssertionData(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getSessionIndex() {
		return sessionIndex;
	}

	public void setSessionIndex(String sessionIndex) {
		this.sessionIndex = sessionIndex;
	}

	public Map<String, Collection<String>> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, Collection<String>> attributes) {
		this.attributes = attributes;
	}
}
