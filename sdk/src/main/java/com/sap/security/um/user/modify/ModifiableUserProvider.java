package com.sap.security.um.user.modify;

import com.sap.security.um.user.PersistenceException;

/**
 * Changes made through a ModifiableUser's setters are stored only by persistUser. createUser
 * starts a user under a new name, and getModifiableUser loads one already in the store. Read-only
 * implementations do not support persistUser or deleteUser.
 */
public interface ModifiableUserProvider {

	/**
	 * Returns a modifiable user object with the name given.
	 * @param uid
	 * @throws UnsupportedUserNameException If the name given is not supported.
	 * @throws PersistenceException In case of fatal errors accessing the provider
	 */
	public ModifiableUser createUser(String uid) throws UnsupportedUserNameException, PersistenceException;

	/**
	 * Persists a previously modified ModifiableUser. Not supported by read-only implementations.
	 * 
	 * @param user
	 * @throws UserAlreadyExistsException In case of uniqueness violation.
	 * @throws PersistenceException In case of fatal errors accessing the provider.
	 */
	public void persistUser(ModifiableUser user) throws UserAlreadyExistsException, PersistenceException;

	
	/**
	 * Marks the user with the given id as nonexistent. Not supported by read-only implementations.
	 * 
	 * @param uid
	 * @throws PersistenceException In case of fatal errors accessing the provider.
	 */
	public void deleteUser(String uid) throws PersistenceException;
	
	/**
	 * Returns a modifiable user object for a user that exists in the persistent store for the
	 * current provider.
	 */
	public ModifiableUser getModifiableUser(String uid) throws PersistenceException;

}
