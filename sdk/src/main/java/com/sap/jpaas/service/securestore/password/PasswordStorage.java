package com.sap.jpaas.service.securestore.password;

/**
 * Interface for password storage
 */
public interface PasswordStorage {

	/**
	 * Store a password associated with an identifying string. 
	 * 
	 * @param key
	 *            The identification string associated with the stored password
	 * @param password
	 *            The password to be stored
	 * @throws PasswordStorageException
	 *             Encapsulates any other checked exceptions thrown during the
	 *             operation 
	 * @throws IllegalArgumentException
	 *             Thrown when either of key, password contain(s) null values.
	 * 
	 */
	void setPassword(String key, char[] password) throws PasswordStorageException, IllegalArgumentException;

	/**
	 * Retrieve the password that is associated with the specified key. 
	 * 
	 * @param key
	 *            The identification string associated with the stored password
	 * @return The stored password associated with the specified key is returned
	 * @throws PasswordStorageException
	 *             Encapsulates any other checked exceptions thrown during the
	 *             operation 
	 * @throws IllegalArgumentException
	 *             Thrown when the key is null.
	 * 
	 */
	char[] getPassword(String key) throws PasswordStorageException, IllegalArgumentException;
	
	/**
	 * Delete the password that is associated with the specified key. 
	 * 
	 * @param key
	 *            The identification string associated with the stored password
	 * @throws PasswordStorageException
	 *             Encapsulates any other checked exceptions thrown during the
	 *             operation 
	 * @throws IllegalArgumentException
	 *             Thrown when the key is null.
	 * 
	 */
	void deletePassword(String key) throws PasswordStorageException, IllegalArgumentException;
}
