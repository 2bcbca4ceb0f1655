package com.sap.core.connectivity.apiext.impl.authentication.user;

import java.util.Set;

/**
 * 
 * The <code>UserPrincipal</code> class represents a user in the Java EE system
 * 
 *
 */
public interface UserPrincipal {

	/**
	 * Returns the name of the user
	 * 
	 * @return The name of the user
	 */
	public String getName();

	/**
	 * Gets the attribute value of a user identified by the key
	 * 
	 * @param key The attribute key
	 * @return The attribute value of the user
	 * @throws UserException if user information cannot be accessed
	 */
	public String getAttribute(String key) throws UserException;

	/**
	 * Returns a set of attributes that are available for the current user. Returns
	 * an empty set if user does not exist or user has no attributes.
	 * 
	 * @return The set of attributes that are available for the user
	 */
	public Set<String> listAttributes();
}
