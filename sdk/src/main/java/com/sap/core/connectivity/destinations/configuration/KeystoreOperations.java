/*
 * Declares access to a keystore by alias, returning either a full entry or a certificate, and
 * creation of empty keystores of a given type or JKS.
 */
package com.sap.core.connectivity.destinations.configuration;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;

public interface KeystoreOperations {
    KeyStore.Entry getKeystoreEntry(String alias) throws GeneralSecurityException, IOException;

    Certificate getCertificate(String alias) throws GeneralSecurityException, IOException;

    KeyStore createEmptyKeyStore(KeyStoreType keyStoreType);

    KeyStore createEmptyJKSKeyStore();
}
