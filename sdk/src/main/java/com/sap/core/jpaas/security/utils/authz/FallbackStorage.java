/*
 * Stores and retrieves a user's authorization data as text, keyed by tenant and user id.
 */
package com.sap.core.jpaas.security.utils.authz;

import java.io.IOException;

public interface FallbackStorage {
	void storeUserAuthorizationData(String tenant, String userId, String authData) throws IOException;

	String retrieveUserAuthorizationData(String tenant, String userId) throws IOException;
}
