package com.sap.core.configuration.client.api;

import com.sap.core.configuration.client.api.exceptions.ExecutionException;

import java.util.List;

/**
 * Operations on the destinations and keystores of an account. Failures surface as
 * ExecutionException; the subclasses in the exceptions package carry the HTTP status as response
 * code: 401 when not authenticated, 403 for missing rights, 404 for a missing path and 500 for a
 * server error.
 */
public interface IConfigurationService {

	/**
	 * Retrieve Destination for the given destination name.
	 * 
	 * @param destinationName
	 *            Destination name
	 * @return the destination
	 * @throws ExecutionException
	 */
	public Destination getDestination(String destinationName) throws ExecutionException;

	/**
	 * Retrieve KeyStore for the given keystore name.
	 * 
	 * @param keyStoreName
	 *            KeyStore name
	 * @return the KeyStore
	 * @throws ExecutionException
	 */
	public KeyStore getKeyStore(String keyStoreName) throws ExecutionException;

	/**
	 * Retrieve all Destinations which exist for the account.
	 * 
	 * @return all Destinations
	 * @throws ExecutionException
	 */
	public List<Destination> getAllDestinations() throws ExecutionException;

	/**
	 * Retrieve all KeyStores which exist for the account.
	 * 
	 * @return get all KeyStores
	 * @throws ExecutionException
	 */
	public List<KeyStore> getAllKeyStores() throws ExecutionException;

	/**
	 * Adds a new Destination.
	 * 
	 * @param destination
	 *            the Destination to be added.
	 * @throws ExecutionException
	 */
	public void addDestination(Destination destination) throws ExecutionException;

	/**
	 * Adds a new KeyStore.
	 * 
	 * @param keyStore
	 *            the KeyStore to be added.
	 * @throws ExecutionException
	 */
	public void addKeyStore(KeyStore keyStore) throws ExecutionException;

	/**
	 * Deletes the Destination with the given name
	 * 
	 * @param destinationName
	 *            the destination name
	 * @throws ExecutionException
	 */
	public void deleteDestination(String destinationName) throws ExecutionException;

	/**
	 * Deletes the keystore with the given name
	 * 
	 * @param keyStoreName
	 *            the keyStore name
	 * @throws ExecutionException
	 */
	public void deleteKeyStore(String keyStoreName) throws ExecutionException;

	/**
	 * Edit the Destination with the given name
	 * 
	 * @param destination
	 *            the destination
	 * @throws ExecutionException
	 */
	public void editDestination(Destination destination) throws ExecutionException;

}
