package com.sap.core.connectivity.apiext.cloud.javaweb.configuration;

import java.io.InputStream;
import java.security.KeyStore;

/**
 * Creates keystores and truststores.
 * 
 */
public interface KeyStoreFactory {
	
	/**
	 * Creates a key store.
	 * 
	 * @param keyStoreType type of the key store.
	 * @param keyStoreStream stream of the key store.
	 * @param keyStorePassword key store password.
	 * @return the created key store. 
	 */
    KeyStore create(KeyStoreType keyStoreType, InputStream keyStoreStream, String keyStorePassword);
    
    /**
	 * Returns the VM {@code KeyStore}.
	 * 
	 * @return the VM {@code KeyStore}.
	 */
    KeyStore createVmKeystore();
    
    /**
	 * Returns the VM {@code TrustStore}.
	 * 
	 * @return the VM {@code TrustStore}.
	 */
    KeyStore createVmTruststore();
    
    /**
	 * Returns the JDK {@code TrustStore}.
	 * 
	 * @return the JDK {@code TrustStore}.
	 */
    KeyStore createJDKTruststore();
}
