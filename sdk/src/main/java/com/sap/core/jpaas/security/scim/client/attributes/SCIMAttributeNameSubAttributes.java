package com.sap.core.jpaas.security.scim.client.attributes;

/**
 * Enum holding the different subattributes for the name SCIM attribute.
 *
 */
public enum SCIMAttributeNameSubAttributes {
	/**
	 * Constant spelling matches the SCIM sub-attribute names, so keep the exact case.
	 */
	formatted, familyName, givenName, middleName, honorificPrefix, honorificSuffix;
}
