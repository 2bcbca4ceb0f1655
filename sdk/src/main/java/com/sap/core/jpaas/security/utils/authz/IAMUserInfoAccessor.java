package com.sap.core.jpaas.security.utils.authz;

import java.io.IOException;
import java.util.Set;

/**
 * Note the parameter order: here userId comes before tenantId, the reverse of FallbackStorage. The
 * attributes set names the SCIM 2.0 attributes passed along.
 */
public interface IAMUserInfoAccessor {
	/**
	 * Retrieve the IAM user info represented as JSON object.
	 * 
	 * @param userId
	 *            User id in IAM scope in which to check for user info.
	 * 
	 * @param tenantId
	 *            Tenant in whose IAM scope to check for user info.
	 * 
	 * @param attributes
	 *            Scim 2.0 attribute names.
	 * 
	 * @return JSON representation of user info.
	 * 
	 * @throws IOException if IO error occurs
	 */
	String getIAMUserInfo(String userId, String tenantId, Set<String> attributes) throws IOException;
}
