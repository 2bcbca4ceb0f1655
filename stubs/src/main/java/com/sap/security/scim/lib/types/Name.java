package com.sap.security.scim.lib.types;

/**
 * Stand-in for the maker's SCIM client library (not published): the SCIM attribute name.
 */
public class Name {

	private String formatted;
	private String familyName;
	private String givenName;
	private String middleName;
	private String honorificPrefix;
	private String honorificSuffix;

	public String getFormatted() {
		return formatted;
	}

	public String getFamilyName() {
		return familyName;
	}

	public String getGivenName() {
		return givenName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public String getHonorificPrefix() {
		return honorificPrefix;
	}

	public String getHonorificSuffix() {
		return honorificSuffix;
	}
}
