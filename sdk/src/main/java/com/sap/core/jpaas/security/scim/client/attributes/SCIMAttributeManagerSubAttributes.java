package com.sap.core.jpaas.security.scim.client.attributes;

/**
 * Enum holding the different subattributes for the manager SCIM attribute.
 *
 */
public enum SCIMAttributeManagerSubAttributes {
	/**
	 * Constant spelling matches the SCIM sub-attribute names, so keep the exact case.
	 */
	managerId, displayName;
}
