/*
 * Plugs this object into UserManagementAccessor by writing its static field userProviderAccessor
 * through reflection, and writes null on deactivate. getUserProvider hands the request to
 * UserProviderAccessor. Reflection failures are logged, not thrown, so activation and deactivation
 * never fail outright.
 */
package com.sap.core.jpaas.security.um.service;

import com.sap.security.um.service.UserManagementAccessor;
import com.sap.security.um.user.PersistenceException;
import com.sap.security.um.user.UserProvider;

import java.lang.reflect.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserManagementAccessorInitializer {
	private Logger logger = LoggerFactory.getLogger(UserManagementAccessorInitializer.class);

	public void initializeUMAccessor() {
		setUserProviderAccessor(this);
	}

	public void deactivate() {
		setUserProviderAccessor(null);
	}

	public UserProvider getUserProvider() throws PersistenceException {
		return UserProviderAccessor.getUserProvider();
	}

	private void setUserProviderAccessor(UserManagementAccessorInitializer value) {
		Field userProviderAccessor = null;
		// A null value means cleanup, which selects the log message on failure.
		boolean isInit = (value != null);
		try {
			userProviderAccessor = UserManagementAccessor.class.getDeclaredField("userProviderAccessor");
			// Needed so the write succeeds even if the field is not public.
			userProviderAccessor.setAccessible(true);
			// The null target is used because the field is static.
			userProviderAccessor.set(null, value);
		} catch (SecurityException e) {
			logError(e, isInit);
		} catch (IllegalArgumentException e) {
			logError(e, isInit);
		} catch (NoSuchFieldException e) {
			logError(e, isInit);
		} catch (IllegalAccessException e) {
			logError(e, isInit);
		} finally {
			// Resets the accessibility flag only if the field was found.
			if (userProviderAccessor != null) {
				try {
					userProviderAccessor.setAccessible(false);
				} catch (SecurityException e) {
					// the result of this operation is irrelevant
					logger.debug(
							"Exception while setting back field UserManagementAccessor.userProviderAccessor to be inaccessible",
							e);
				}
			}
		}
	}

	private void logError(Exception e, boolean isInit) {
		if (isInit) {
			logger.error("Initialization of UserManagementAccessor failed", e);
		} else {
			logger.error("Cleanup of UserManagementAccessor failed", e);
		}
	}
}
