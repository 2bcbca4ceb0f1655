/*
 * Shared helpers for JCEKS keystores configured through system properties. Subclasses pass
 * property names: one resolves to the keystore path and one to a file whose whole content is the
 * password. The other helpers load the store, copy a single entry into an in-memory store and
 * reject a missing entry. Each helper reads the properties at call time and caches nothing.
 */
package com.sap.core.connectivity.spi.ssl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.MessageFormat;

/**
 * Keystore reader with keystore type {@code JCEKS}.
 */
public abstract class FileSystemKeystoreReader
{

    public final String getKeyStoreType()
    {
        return "JCEKS";
    }

    protected String readKeyStorePassword(String keystorePasswordProperty) throws IOException
    {
        // The property holds the path of a file containing the password, not the password itself.
        Path keystorePasswordPath = Paths.get(System.getProperty(keystorePasswordProperty));
        return readKeyStorePassword(keystorePasswordPath);
    }

    protected String readKeyStorePassword(Path keystorePasswordPath) throws IOException
    {
        byte[] buffer = Files.readAllBytes(keystorePasswordPath);
        // The whole file becomes the password with no trimming, so a trailing newline in the file
        // is part of it.
        return new String(buffer, StandardCharsets.UTF_8);
    }

    protected KeyStore readKeyStore(String keyStoreFileProperty, String keyStorePassword) throws FileNotFoundException, IOException, GeneralSecurityException
    {
        // The path is looked up through getKeyStoreFilePath(String), which reads the system
        // property at call time.
        File keyStoreFile = new File(getKeyStoreFilePath(keyStoreFileProperty));
        return readKeyStore(keyStoreFile, keyStorePassword);
    }

    protected KeyStore readKeyStore(File keyStoreFile, String keyStorePassword) throws IOException, GeneralSecurityException
    {
        // try-with-resources closes the stream after load, whether load succeeds or throws.
        try (FileInputStream fis = new FileInputStream(keyStoreFile))
        {
            KeyStore result = KeyStore.getInstance(getKeyStoreType());
            // KeyStore.load with a null password opens the store without checking its integrity.
            if (keyStorePassword == null)
            {
                result.load(fis, null);
            } else
            {
                result.load(fis, keyStorePassword.toCharArray());
            }
            return result;
        }
    }

    protected KeyStore getKeyStore(KeyStore.Entry certEntry, String certAlias, String keyStorePassword) throws IOException, GeneralSecurityException
    {
        KeyStore keyStore = KeyStore.getInstance(getKeyStoreType());
        // Loading from a null stream creates an empty store; without this, setEntry would throw
        // because the store is not yet initialized.
        keyStore.load(null, keyStorePassword.toCharArray());
        // The entry is stored under its original alias with the store password, matching what
        // KeyManagerFactory.init is given later.
        keyStore.setEntry(certAlias, certEntry, new KeyStore.PasswordProtection(keyStorePassword.toCharArray()));
        return keyStore;
    }

    protected String getKeyStoreFilePath(String keyStoreFileProperty)
    {
        return System.getProperty(keyStoreFileProperty);
    }

    protected void validateCertEntry(KeyStore.Entry certEntry, String certAlias, String keystoreFileProperty, String certAliasPropery)
    {
        // Only a missing entry is rejected; the entry's type is not checked here.
        if (certEntry == null)
        {
            String keystoreFilePath = System.getProperty(keystoreFileProperty);
            throw new IllegalArgumentException(MessageFormat.format(
                    "Certificate with alias: \"{0}\" is not found in the keystore: \"{1}\". Please, make sure to configure the correct alias in \"{2}\" property!",
                    certAlias, keystoreFilePath, certAliasPropery));
        }
    }
}
