/*
 * Builds a KeyManagerFactory for the client certificate from a JCEKS keystore whose path, password
 * file and entry alias all come from system properties. The first call to getKeyManagerFactory
 * reads the password file, loads the keystore and takes the entry under the configured alias. It
 * copies that entry into a new in-memory keystore holding only that entry, then starts the factory
 * from that copy. Later calls return the cached factory, which lives in a static field and so is
 * shared by every instance.
 */
package com.sap.core.connectivity.spi.ssl;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;

/**
 * Reads the client certificate from the configured keystore.
 * The keystore type is {@code JCEKS}.
 *
 */
public class FileSystemClientKeystoreReader extends FileSystemKeystoreReader
{
    /**
     * Keystore path.
     */
    private static final String KEYSTORE_FILE_PROPERTY = "connectivity.client.keystore.file";

    /**
     * File containing the keystore password.
     */
    private static final String KEYSTORE_PASSWORD_FILE_PROPERTY = "connectivity.client.secpassfile";

    /**
     * The alias of the client certificate in the keystore.
     */
    public static final String CLIENT_CERT_ALIAS_PROPERTY = "connectivity.client.cert.alias";

    /**
     * Static, so shared by all instances; null until initialize has run.
     */
    private static KeyManagerFactory keyManagerFactory;

    private static KeyStore clientKeystore;

    public synchronized KeyManagerFactory getKeyManagerFactory() throws Exception
    {
        // Lazy build on first use; failures reading the password file or keystore reach the caller
        // as exceptions.
        if (keyManagerFactory == null)
        {
            initialize();
        }
        return keyManagerFactory;
    }

    public String getKeyStoreFilePath()
    {
        return super.getKeyStoreFilePath(KEYSTORE_FILE_PROPERTY);
    }

    public String getKeyStorePassword() throws IOException
    {
        return super.readKeyStorePassword(KEYSTORE_PASSWORD_FILE_PROPERTY);
    }

    public String getClientCertAlias()
    {
        return System.getProperty(CLIENT_CERT_ALIAS_PROPERTY);
    }

    private synchronized void initialize() throws IOException, GeneralSecurityException
    {
        // The single password opens the file keystore, unlocks the alias entry and protects the
        // copied entry, so all three must match.
        String keyStorePassword = getKeyStorePassword();
        clientKeystore = readKeyStore(KEYSTORE_FILE_PROPERTY, keyStorePassword);
        configureKeyManagerFactory(getClientCertAlias(), keyStorePassword);
    }

    private void configureKeyManagerFactory(String clientCertAlias, String keyStorePassword) throws IOException, GeneralSecurityException
    {
        // The entry is unlocked with the keystore password, so the private key must use that same
        // password.
        KeyStore.Entry clientCertEntry = clientKeystore.getEntry(clientCertAlias, new KeyStore.PasswordProtection(keyStorePassword.toCharArray()));
        // Throws IllegalArgumentException naming the alias, the keystore path and the alias
        // property when no entry exists under that alias.
        validateCertEntry(clientCertEntry, clientCertAlias, KEYSTORE_FILE_PROPERTY, CLIENT_CERT_ALIAS_PROPERTY);

        // The reduced keystore holds only this alias, so the factory can offer just this one
        // client key.
        KeyStore clientCertKeystore = getKeyStore(clientCertEntry, clientCertAlias, keyStorePassword);
        // getDefaultAlgorithm reads the platform's ssl.KeyManagerFactory.algorithm security
        // property.
        keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(clientCertKeystore, keyStorePassword.toCharArray());
    }
}
