package com.sap.security.scim.lib.types;

/**
 * Stand-in for the maker's SCIM client library (not published): a value of the SCIM attribute
 * addresses.
 */
public class Address extends MultiValuedAttribute {

	private String formatted;
	private String streetAddress;
	private String locality;
	private String region;
	private String postalCode;
	private String country;

	public String getFormatted() {
		return formatted;
	}

	public String getStreetAddress() {
		return streetAddress;
	}

	public String getLocality() {
		return locality;
	}

	public String getRegion() {
		return region;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getCountry() {
		return country;
	}
}
