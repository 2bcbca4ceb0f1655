package com.sap.security.scim.lib.types;

/**
 * Stand-in for the maker's SCIM client library (not published): a value of a multi-valued SCIM
 * attribute (emails, groups, x509Certificates, ...).
 */
public class MultiValuedAttribute {

	private String value;
	private String display;
	private Boolean primary;
	private String type;
	private String operation;

	public String getValue() {
		return value;
	}

	public String getDisplay() {
		return display;
	}

	public Boolean isPrimary() {
		return primary;
	}

	public String getType() {
		return type;
	}

	public String getOperation() {
		return operation;
	}
}
