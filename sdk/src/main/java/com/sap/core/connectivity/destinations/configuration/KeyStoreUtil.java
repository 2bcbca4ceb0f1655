package com.sap.core.connectivity.destinations.configuration;

import com.sap.core.connectivity.destinations.validation.validators.http.KeyStoreLocationValidator;
import com.sap.core.connectivity.destinations.validation.validators.http.TrustStoreLocationValidator;
import com.sap.core.connectivity.destinations.validation.validators.http.consts.HttpConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Classifies keystore files by extension and loads, copies and merges keystores. Every failure is
 * logged and rethrown as DestinationRuntimeException.
 */
public class KeyStoreUtil {

    private static final Logger log = Logger.getLogger(KeyStoreUtil.class);

    private static final String CERTIFICATE_ALIAS = "alias";

    /**
     * All extension sets hold lower-case values, because getTypeByExtension lower-cases its input
     * before looking it up.
     */
    public static final Set<String> ALLOWED_JKS_EXTESIONS;
    public static final Set<String> ALLOWED_PKCS12_EXTESIONS;
    // all allowed extensions supported by the CertificateFactory class
    public static final Set<String> ALLOWED_CERTIFICATE_EXTESIONS;
    public static final Set<String> ALLOWED_KEYSTORE_EXTESIONS;
    public static final Set<String> ALLOWED_TRUSTSTORE_EXTESIONS;
    public static final Set<String> ALLOWED_EXTESIONS;

    static {
        // category based extensions
        Set<String> allowedJKSExtensions = new HashSet<String>();
        Collections.addAll(allowedJKSExtensions, new String[]{ "jks" });
        ALLOWED_JKS_EXTESIONS = Collections.unmodifiableSet(allowedJKSExtensions);

        Set<String> allowedPKCS12Extensions = new HashSet<String>();
        Collections.addAll(allowedPKCS12Extensions, new String[]{ "p12", "pfx" });
        ALLOWED_PKCS12_EXTESIONS = Collections.unmodifiableSet(allowedPKCS12Extensions);

        Set<String> allowedCertificateExtensions = new HashSet<String>();
        Collections.addAll(allowedCertificateExtensions, new String[]{ "crt", "cer", "der" });
        ALLOWED_CERTIFICATE_EXTESIONS = Collections.unmodifiableSet(allowedCertificateExtensions);

        // predefined groups
        ALLOWED_KEYSTORE_EXTESIONS = Collections.unmodifiableSet(HttpConstants.allowedKeyStoreExtensions);
        // Both groups are read-only views over the HttpConstants sets, not copies, so changes to
        // those sets show through here.
        ALLOWED_TRUSTSTORE_EXTESIONS = Collections.unmodifiableSet(HttpConstants.allowedTrustStoreExtensions);

        // all unions of allowed extensions
        Set<String> alllowedExtensions = new HashSet<String>();
        // This runs after the two group fields are assigned above. Moving it earlier would read
        // null fields.
        alllowedExtensions.addAll(ALLOWED_KEYSTORE_EXTESIONS);
        alllowedExtensions.addAll(ALLOWED_TRUSTSTORE_EXTESIONS);
        ALLOWED_EXTESIONS = Collections.unmodifiableSet(alllowedExtensions);
    }

    private static final KeyStoreLocationValidator keyStoreLocationValidator = new KeyStoreLocationValidator();

    private static final TrustStoreLocationValidator trustStoreLocationValidator = new TrustStoreLocationValidator();

    /**
     * Validates KeyStore path property.
     * If this property is not present the method will consider KeyStore location as valid.
     * If it is present a path to existing keystore file is expected as a valid value.
     *
     * @param properties properties to be validated.
     * @return true - if filePath property is missing OR its value represents an existing keystore file. false -
     * otherwise.
     */
    public static boolean hasValidKeyStoreLocation(Properties properties) {
        return !keyStoreLocationValidator.proceedFilePathValidation(properties).hasErrors();
    }

    /**
     * Validates KeyStore path property.
     * If this property is not present the method will consider KeyStore location as valid.
     * If it is present a path to existing keystore file is expected as a valid value.
     *
     * @param propertiesMap properties to be converted into Properties object and validated.
     * @return true - if filePath property is missing OR its value represents an existing keystore file. false -
     * otherwise.
     */
    public static boolean hasValidKeyStoreLocationIfProvided(Map<String, String> propertiesMap) {
        Properties properties = convertToProperties(propertiesMap);
        return hasValidKeyStoreLocation(properties);
    }

    /**
     * Validates TrustStore path property.
     * If this property is not present the method will consider TrustStore location as valid.
     * If it is present a path to existing truststore file is expected as a valid value.
     *
     * @param properties properties to be validated.
     * @return true - if filePath property is missing OR its value represents an existing truststore file. false -
     * otherwise.
     */
    public static boolean hasValidTrustStoreLocation(Properties properties) {
        return !trustStoreLocationValidator.proceedFilePathValidation(properties).hasErrors();
    }

    /**
     * Validates TrustStore path property.
     * If this property is not present the method will consider TrustStore location as valid.
     * If it is present a path to existing truststore file is expected as a valid value.
     *
     * @param propertiesMap properties to be converted into Properties object and validated.
     * @return true - if filePath property is missing OR its value represents an existing truststore file. false -
     * otherwise.
     */
    public static boolean hasValidTrustStoreLocationIfProvided(Map<String, String> propertiesMap) {
        Properties properties = convertToProperties(propertiesMap);
        return hasValidTrustStoreLocation(properties);
    }

    /**
     * A null map or a null key or value makes putAll throw, because Properties does not accept
     * nulls.
     */
    private static Properties convertToProperties(Map<String, String> propertiesMap) {
        Properties properties = new Properties();
        properties.putAll(propertiesMap);
        return properties;
    }

    /**
     * Matching ignores case, so "P12" maps to PKCS12. Returns null for a null or unknown
     * extension.
     */
    public static KeyStoreType getTypeByExtension(String keyStoreExtension) {
        if (keyStoreExtension != null) {
            String lowerCaseExtension = keyStoreExtension.toLowerCase();
            if (ALLOWED_JKS_EXTESIONS.contains(lowerCaseExtension)) {
                return KeyStoreType.JKS;
            } else if (ALLOWED_PKCS12_EXTESIONS.contains(lowerCaseExtension)) {
                return KeyStoreType.PKCS12;
            } else if (ALLOWED_CERTIFICATE_EXTESIONS.contains(lowerCaseExtension)) {
                return KeyStoreType.CERT;
            }
        }
        return null;
    }

    public static KeyStoreType getTypeByPath(String keyStorePath) {
        String keyStoreExtension = getExtension(keyStorePath);
        return getTypeByExtension(keyStoreExtension);
    }

    /**
     * Only the file name is used, so dots in directory names are ignored. For example
     * "/a.b/store.P12" gives "p12", while "store." and "store" give null.
     */
    private static String getExtension(String keyStorePath) {
        String keyStoreExtension = null;
        if (keyStorePath != null) {
            File keyStoreFile = new File(keyStorePath);
            String keyStoreName = keyStoreFile.getName();
            int extensionIdx = keyStoreName.lastIndexOf(".") + 1;
            if (extensionIdx > 0 && extensionIdx < keyStoreName.length()) {
                keyStoreExtension = keyStoreName.substring(extensionIdx).toLowerCase();
            }
        }
        return keyStoreExtension;
    }

    /**
     * The type must not be null, but getTypeByPath and getTypeByExtension can return null. This
     * method closes the stream in every case.
     */
    public static KeyStore create(KeyStoreType keyStoreType, InputStream keyStoreStream, String keyStorePassword) {
        if (keyStoreType == KeyStoreType.CERT) {
            return createKeyStoreFromCert(keyStoreStream, keyStorePassword);
        } else {
            return createKeyStore(keyStoreType, keyStoreStream, keyStorePassword);
        }
    }

    /**
     * Loads keystore of type JKS containing a single X.509 certificate
     *
     * @param keyStoreStream    the input stream from where the certificate is read.
     * @param keyStorePassword  the password to the KeyStore
     * @return the keystore
     * @throws DestinationRuntimeException
     */
    private static KeyStore createKeyStoreFromCert(InputStream keyStoreStream, String keyStorePassword) {
        // Starts from an empty JKS store, because a null stream makes load create an empty
        // keystore. Only one certificate is read from the stream, and it is stored under the fixed
        // alias.
        KeyStore keyStore = createKeyStore(KeyStoreType.JKS, null, keyStorePassword);
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            Certificate certificate = certificateFactory.generateCertificate(keyStoreStream);
            keyStore.setCertificateEntry(CERTIFICATE_ALIAS, certificate);
        } catch (CertificateException e) {
            log.error(e);
            throw new DestinationRuntimeException("Any of the certificates could not be loaded", e);
        } catch (KeyStoreException e) {
            log.error(e);
            throw new DestinationRuntimeException("Any of the certificates could not be added to the keystore", e);
        } finally {
            try {
                // The stream must not be null here. A failure to close it is only logged, so it
                // cannot replace the result or an exception already thrown.
                keyStoreStream.close();
            } catch (IOException e) {
                log.error(e);
            }
        }
        return keyStore;
    }

    private static KeyStore createKeyStore(KeyStoreType keyStoreType, InputStream keyStoreStream,
            String keyStorePassword) {
        KeyStore keyStore;
        try {
            keyStore = KeyStore.getInstance(keyStoreType.name());
        } catch (KeyStoreException e) {
            log.error(e);
            throw new DestinationRuntimeException(
                "No Provider supports a KeyStoreSpi implementation for the specified type " + keyStoreType, e);
        }

        try {
            // this could be an empty keystore without password
            if (keyStorePassword != null && !keyStorePassword.isEmpty()) {
                // An empty password is passed as null, the same as a missing one.
                keyStore.load(keyStoreStream, keyStorePassword.toCharArray());
            } else {
                keyStore.load(keyStoreStream, null);
            }
        } catch (NoSuchAlgorithmException e) {
            log.error(e);
            throw new DestinationRuntimeException("The algorithm used to check the integrity of the keystore cannot be found", e);
        } catch (CertificateException e) {
            log.error(e);
            throw new DestinationRuntimeException("Any of the certificates in the keystore could not be loaded", e);
        } catch (IOException e) {
            log.error(e);
            throw new DestinationRuntimeException(e);
        } finally {
            try {
                // The stream may be null, which is how an empty keystore is created.
                if (keyStoreStream != null) {
                    keyStoreStream.close();
                }
            } catch (IOException e) {
                log.error(e);
            }
        }
        return keyStore;
    }

    /**
     * Writes the keystore to memory and reads it back through create, so the copy shares no state
     * with the original. The copy is reloaded with the given password. getType() upper-cased must
     * match a KeyStoreType constant (for example "jks" gives JKS), or valueOf throws
     * IllegalArgumentException.
     */
    public static KeyStore cloneKeyStore(KeyStore keyStore, String password) {

        String keyStoreType = keyStore.getType();
        KeyStoreType type = KeyStoreType.valueOf(keyStoreType.toUpperCase());

        ByteArrayOutputStream keyStoreOutputStream = new ByteArrayOutputStream();
        try {
            keyStore.store(keyStoreOutputStream, (password != null ? password : new String()).toCharArray());

            ByteArrayInputStream keyStoreInputStream = new ByteArrayInputStream(keyStoreOutputStream.toByteArray());
            // A DestinationRuntimeException thrown by create is not caught below and reaches the
            // caller unchanged.
            return KeyStoreUtil.create(type, keyStoreInputStream, password);

        } catch (KeyStoreException e) {
            log.error(e);
            throw new DestinationRuntimeException("The keystore has not been initialized (loaded)", e);
        } catch (NoSuchAlgorithmException e) {
            log.error(e);
            throw new DestinationRuntimeException("The algorithm used to check the integrity of the keystore cannot be found", e);
        } catch (CertificateException e) {
            log.error(e);
            throw new DestinationRuntimeException("Any of the certificates in the keystore could not be stored", e);
        } catch (IOException e) {
            log.error(e);
            throw new DestinationRuntimeException(e);
        } finally {
            try {
                keyStoreOutputStream.close();
            } catch (IOException e) {
                log.error(e);
            }
        }
    }

    /**
     * Returns a copy of the first store with the certificate entries of the second store added.
     * Key entries of the second store are skipped. Neither input is modified.
     */
    public static KeyStore mergeTrustStores(KeyStore trustStore1, KeyStore trustStore2) {
        KeyStore trustStore = KeyStoreUtil.cloneKeyStore(trustStore1, null);
        try {
            Enumeration<String> aliases = trustStore2.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                if (trustStore2.isCertificateEntry(alias)) {
                    // Uniqueness is checked against the merged store, so certificates added in
                    // earlier iterations count as taken.
                    String uniqueAlias = convertToKeystoreUniqueAlias(trustStore, alias);
                    trustStore.setCertificateEntry(uniqueAlias, trustStore2.getCertificate(alias));
                }
            }
            return trustStore;
        } catch (KeyStoreException e) {
            log.error(e);
            throw new DestinationRuntimeException("The keystore has not been initialized (loaded)", e);
        }
    }

    /**
     * Returns the alias unchanged if it is free. Otherwise a counter is appended and the first
     * free name is used: if "ca" and "ca0" exist, the result is "ca1".
     */
    private static String convertToKeystoreUniqueAlias(KeyStore keyStore, String currentAlias) {
        try {
            if (keyStore.containsAlias(currentAlias)) {
                int counter = 0;
                String newAlias = currentAlias + counter;
                while (keyStore.containsAlias(newAlias)) {
                    newAlias = currentAlias + (++counter);
                }
                return newAlias;
            }
        } catch (KeyStoreException e) {
            log.error(e);
            throw new DestinationRuntimeException("The keystore has not been initialized (loaded)", e);
        }
        return currentAlias;
    }

}
