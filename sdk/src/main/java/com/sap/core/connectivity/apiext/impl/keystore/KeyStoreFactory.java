package com.sap.core.connectivity.apiext.impl.keystore;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.UnrecoverableKeyException;

import javax.crypto.BadPaddingException;

/**
 * Implementations report a wrong password or undecryptable content as the two checked exceptions,
 * so callers can tell those apart from other failures, which are not declared.
 */
public interface KeyStoreFactory {

	/**
	 * This method creates a Keystore for given KeyStoreType, using given
	 * inputStream with keystore content and password.
	 * 
	 * @param type The type of the created keystore.
	 * @param keyStoreStream InputStream that keeps the content of the keystore to be created
	 * @param password The password for the created keystore.
	 * @return KeyStore The created keystore.
	 * @throws UnrecoverableKeyException if a key in the keystore cannot be recovered
	 * @throws BadPaddingException if the keystore content cannot be decrypted
	 */
	public KeyStore create(final KeyStoreType type, final InputStream keyStoreStream, final String password)
			throws UnrecoverableKeyException, BadPaddingException;
	
    /**
     * This method returns truststore, containing all JDK certificates.
     * @return truststore, containing all JDK certificates.
     */
    public KeyStore createJDKTruststore();

}
