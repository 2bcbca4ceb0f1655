package com.sap.core.jpaas.security.scim.client.attributes;

/**
 * Enum holding the different subattributes for the meta SCIM attribute.
 *
 */
public enum MetaAttributeSubAttributes {
	/**
	 * Constant spelling matches the SCIM sub-attribute names, so keep the exact case.
	 */
	created,
	lastModified,
	location,
	version,
	attributes;
}
