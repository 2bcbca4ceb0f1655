package com.sap.core.connectivity.apiext.internal.accessor.user;

import java.util.Set;

/**
 * Principal returned by UserContext.getCurrentUser. Reading an attribute may fail with
 * UserException.
 */
public interface UserPrincipal
{
	/**
	 * Returns the user name or id
	 */
	String getName();

	/**
	 * Returns an attribute value of the current user principal
	 * 
	 * @param name
	 *            the name of the attribute
	 */
	String getAttribute(final String name) throws UserException;

	/**
	 * Returns the list of attributes available for the current user
	 */
	Set<String> listAttributes();
}
