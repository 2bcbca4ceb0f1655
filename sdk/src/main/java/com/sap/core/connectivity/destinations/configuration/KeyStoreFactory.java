package com.sap.core.connectivity.destinations.configuration;

import java.io.InputStream;
import java.security.KeyStore;

/**
 * Interface for the task of creating a {@link KeyStore} object.
 * 
 */
public interface KeyStoreFactory {
	/**
	 * Creates a {@link KeyStore} object from a given {@link InputStream}.
	 * 
	 * @param type
	 *            The type of the keystore file.
	 * @param keyStoreStream
	 *            The {@link InputStream} holding the keystore values.
	 * @param password
	 *            The password in order to access the data.
	 * @return The created {@link KeyStore} object.
	 */
	KeyStore create(KeyStoreType type, InputStream keyStoreStream, String password);

	/**
	 * @return A KeyStore object for the VM keystore.
	 */
	KeyStore createVmKeystore();

	/**
	 * @return A KeyStore object for the VM truststore.
	 */
	KeyStore createVmTruststore();
	
	/**
	 * @return A KeyStore object created from the JDK truststore
	 */
	KeyStore createJDKTruststore();

	/**
	 * @return The password for the VM keystore and truststore.
	 */
	String getVmKeystoreAndTruststorePassword();
}
