/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.interfaces.assertions;

/**
 * An identity provider named in a request's scoping.
 */
public class SAML2IDPEntry {

	private final String providerID;
	private String name;
	private String location;

	public SAML2IDPEntry(String providerID) {
		this.providerID = providerID;
	}

	public String getProviderID() {
		return providerID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
