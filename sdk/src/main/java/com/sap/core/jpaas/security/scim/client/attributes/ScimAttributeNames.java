package com.sap.core.jpaas.security.scim.client.attributes;

/**
 * Enum holding the names of the SCIM user attributes that can be mapped to User Management
 * attributes.
 *
 */
public enum ScimAttributeNames {
	/**
	 * Constant spelling matches the SCIM attribute names, so keep the exact case.
	 */
	userName, name, displayName, nickName, profileUrl, title, preferredLanguage, locale, timezone, active, password,
	emails, phoneNumbers, ims, photos, addresses, groups, entitlements, roles, x509Certificates,
	meta, manager, employeeNumber, costCenter, organization, division, department
}
