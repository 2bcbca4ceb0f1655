package com.sap.core.connectivity.apiext.impl.authentication.user;

import com.sap.core.connectivity.apiext.internal.utils.JavaServiceLoader;

/**
 * The <code>UserAccessor</code> class is used to access
 * the principal of the current user
 * 
 */
public class UserAccessor {

	/**
	 * Shared by all instances, because the set and unset methods, though not static, write this
	 * field.
	 */
	private static UserContext userContext;
	
	/**
	 * Returns a UserPrincipal for the current logged-in user.
	 * 
	 * @return The <code>UserPrincipal</code> of the current logged-in user
	 * @throws UserException if user information cannot be accessed
	 */
	public static UserPrincipal getCurrentUser() throws UserException {
		return getUserContext().getCurrentUser();

	}
	
	private static UserContext getUserContext() {

		// Loaded lazily, only when no context was set, so a context passed to setUserContext is
		// never replaced by the loader.
		if (userContext == null) {
			userContext = JavaServiceLoader.load(UserContext.class, UserAccessor.class.getClassLoader());

		}

		if (userContext == null) {
			throw new IllegalStateException("UserContext implementation missing");
		}

		return userContext;
	}

	protected void setUserContext(UserContext userContext) {
		UserAccessor.userContext = userContext;
	}

	/**
	 * The argument is ignored, and the next lookup falls back to the service loader.
	 */
	protected void unsetUserContext(UserContext userContext) {
		UserAccessor.userContext = null;

	}

}
