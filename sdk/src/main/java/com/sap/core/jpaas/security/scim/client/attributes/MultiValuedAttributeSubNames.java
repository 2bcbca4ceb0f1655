package com.sap.core.jpaas.security.scim.client.attributes;

/**
 * Enum holding the names of subattributes for multi valued SCIM attributes.
 *
 */
public enum MultiValuedAttributeSubNames {
	/**
	 * Constant spelling matches the SCIM sub-attribute names, so keep the exact case.
	 */
	value,
	display,
	primary,
	type,
	operation, 
	formatted, 
	streetAddress, 
	locality, 
	region, 
	postalCode, 
	country;
}
