package com.sap.core.connectivity.apiext.impl.authentication.user;

/**
 * The <code>UserContext</code> interface is used to pass the user information
 * of the logged in user
 * 
 *
 */
public interface UserContext {

	/**
	 * Returns a <code>UserPrincipal<code> for the currently logged in user
	 * 
	 * @return the <code>UserPrincipal<code> of the current user
	 * @throws UserException if user information cannot be accessed
	 */
	public UserPrincipal getCurrentUser() throws UserException;

}
