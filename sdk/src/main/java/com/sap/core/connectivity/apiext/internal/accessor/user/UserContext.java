package com.sap.core.connectivity.apiext.internal.accessor.user;

/**
 * Provides access to the current user.
 */
public interface UserContext
{
	/**
	 * Returns the currently logged on user
	 */
	UserPrincipal getCurrentUser() throws UserException;
}
