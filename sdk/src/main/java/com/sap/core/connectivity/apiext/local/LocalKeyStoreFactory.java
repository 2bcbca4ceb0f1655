/*
 * Gives a key store factory for local development in which each of its three operations throws
 * UnsupportedOperationException instead of returning a key store, trust store or password.
 */
package com.sap.core.connectivity.apiext.local;

import com.sap.core.connectivity.apiext.impl.keystore.AbstractKeyStoreFactory;

import java.security.KeyStore;

/**
 * Local development implementation of {@link AbstractKeyStoreFactory}
 * 
 */
public class LocalKeyStoreFactory extends AbstractKeyStoreFactory {

    public KeyStore createVmKeystore() {
        throw new UnsupportedOperationException("Operation not supported in local dev environment!");
    }

    public KeyStore createVmTruststore() {
        throw new UnsupportedOperationException("Operation not supported in local dev environment!");
    }

    /**
     * Like the two store methods, this never returns, so local callers must catch the exception or
     * avoid the call.
     */
    public String getVmKeystoreAndTruststorePassword() {
        throw new UnsupportedOperationException("Operation not supported in local dev environment!");
    }

}
