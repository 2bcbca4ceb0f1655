package com.sap.security.um.service;

import com.sap.core.jpaas.security.um.service.UserManagementAccessorInitializer;
import com.sap.security.um.user.PersistenceException;
import com.sap.security.um.user.UserProvider;

/**
 * Static access to the configured UserProvider. The field is set by
 * UserManagementAccessorInitializer at server start (Tomcat listener or OSGi component).
 */
public class UserManagementAccessor {

	private static UserManagementAccessorInitializer userProviderAccessor;

	protected UserManagementAccessor() {
	}

	public static UserProvider getUserProvider() throws PersistenceException {
		if (userProviderAccessor == null) {
			throw new PersistenceException("User Management is not initialized.");
		}
		return userProviderAccessor.getUserProvider();
	}
}
