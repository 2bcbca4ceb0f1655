package com.sap.core.connectivity.apiext.cloud.javaweb.configuration;

import com.sap.core.connectivity.apiext.cloud.javaweb.DestinationRuntimeException;
import com.sap.core.connectivity.apiext.cloud.javaweb.validation.KeyStoreLocationValidator;
import com.sap.core.connectivity.apiext.cloud.javaweb.validation.TrustStoreLocationValidator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Utility class for key stores.
 */
public class KeyStoreUtil {

  private static final Logger log = Logger.getLogger(KeyStoreUtil.class);

  public static final String JKS_EXTENSION = "jks";

  public static final String P12_EXTENSION = "p12";
  public static final String PFX_EXTENSION = "pfx";

  public static final String CRT_EXTENSION = "crt";
  public static final String CER_EXTENSION = "cer";
  public static final String DER_EXTENSION = "der";

  public static final KeyStoreFactory DEFAULT_FACTORY = new DefaultKeyStoreFactory();

  /**
   * Each set below is built once in the static block and wrapped as unmodifiable. Entries are
   * lower-case, so callers must lower-case an extension before a lookup.
   */
  public static final Set<String> ALLOWED_JKS_EXTESIONS;
  public static final Set<String> ALLOWED_PKCS12_EXTESIONS;
  public static final Set<String> ALLOWED_CERTIFICATE_EXTESIONS;
  public static final Set<String> ALLOWED_KEYSTORE_EXTESIONS;
  public static final Set<String> ALLOWED_TRUSTSTORE_EXTESIONS;
  public static final Set<String> ALLOWED_EXTESIONS;

  static {

    Set<String> allowedJKSExtensions = new HashSet<>();
    Collections.addAll(allowedJKSExtensions, JKS_EXTENSION);
    ALLOWED_JKS_EXTESIONS = Collections.unmodifiableSet(allowedJKSExtensions);

    Set<String> allowedPKCS12Extensions = new HashSet<>();
    Collections.addAll(allowedPKCS12Extensions, P12_EXTENSION, PFX_EXTENSION);
    ALLOWED_PKCS12_EXTESIONS = Collections.unmodifiableSet(allowedPKCS12Extensions);

    Set<String> allowedCertificateExtensions = new HashSet<>();
    Collections.addAll(allowedCertificateExtensions, CRT_EXTENSION, CER_EXTENSION, DER_EXTENSION);
    ALLOWED_CERTIFICATE_EXTESIONS = Collections.unmodifiableSet(allowedCertificateExtensions);

    // Key stores accept JKS and PKCS12 extensions, and trust stores accept JKS and certificate
    // extensions. JKS belongs to both, so the union below holds six entries: jks, p12, pfx, crt,
    // cer, der.
    Set<String> allowedKeyStoreExtensions = new HashSet<>();
    allowedKeyStoreExtensions.addAll(allowedJKSExtensions);
    allowedKeyStoreExtensions.addAll(allowedPKCS12Extensions);
    ALLOWED_KEYSTORE_EXTESIONS = Collections.unmodifiableSet(allowedKeyStoreExtensions);

    Set<String> allowedTrustStoreExtensions = new HashSet<>();
    allowedTrustStoreExtensions.addAll(allowedJKSExtensions);
    allowedTrustStoreExtensions.addAll(allowedCertificateExtensions);
    ALLOWED_TRUSTSTORE_EXTESIONS = Collections.unmodifiableSet(allowedTrustStoreExtensions);

    Set<String> alllowedExtensions = new HashSet<>();
    alllowedExtensions.addAll(allowedKeyStoreExtensions);
    alllowedExtensions.addAll(allowedTrustStoreExtensions);
    ALLOWED_EXTESIONS = Collections.unmodifiableSet(alllowedExtensions);
  }

  private static final KeyStoreLocationValidator keyStoreLocationValidator = new KeyStoreLocationValidator();
  private static final TrustStoreLocationValidator trustStoreLocationValidator = new TrustStoreLocationValidator();

  /**
   * Check if the configuration has a valid location of the key store.
   * 
   * @param configuration
   *          - the configuration where to look for the key store
   *          configuration.
   * @return true if the configuration has a valid key store location
   *         configured.
   */
  public static boolean hasValidKeyStoreLocation(Properties configuration) {
    return keyStoreLocationValidator.validate(configuration);
  }

  /**
   * Converts the map to Properties so the same validator as hasValidKeyStoreLocation decides.
   */
  public static boolean hasValidKeyStoreLocationIfProvided(Map<String, String> propertiesMap) {
    return hasValidKeyStoreLocation(convertToProperties(propertiesMap));
  }

  /**
   * Check if the configuration has a valid location of the trust store.
   * 
   * @param configuration
   *          - the configuration where to look for the trust store
   *          configuration.
   * @return true if the configuration has a valid trust store location
   *         configured.
   */
  public static boolean hasValidTrustStoreLocation(Properties configuration) {
    return trustStoreLocationValidator.validate(configuration);
  }

  public static boolean hasValidTrustStoreLocationIfProvided(Map<String, String> propertiesMap) {
    return hasValidTrustStoreLocation(convertToProperties(propertiesMap));
  }

  /**
   * Properties is a Hashtable, so a null map, a null key or a null value makes putAll throw
   * NullPointerException.
   */
  private static Properties convertToProperties(Map<String, String> propertiesMap) {
    Properties properties = new Properties();
    properties.putAll(propertiesMap);
    return properties;
  }

  /**
   * Returns the type by the passed file extension.
   * 
   * @param keyStoreExtension
   *          the key store extension
   * @return a {@link KeyStoreType} instance, null if no such type exists
   */
  public static KeyStoreType getTypeByExtension(String keyStoreExtension) {
    // A null extension yields null. Matching ignores case, so "PFX" gives PKCS12. The three sets
    // are disjoint, so the order of the checks does not change the result.
    if (keyStoreExtension != null) {
      String lowerCaseExtension = keyStoreExtension.toLowerCase();

      if (ALLOWED_JKS_EXTESIONS.contains(lowerCaseExtension)) {
        return KeyStoreType.JKS;
      }
      if (ALLOWED_PKCS12_EXTESIONS.contains(lowerCaseExtension)) {
        return KeyStoreType.PKCS12;
      }
      if (ALLOWED_CERTIFICATE_EXTESIONS.contains(lowerCaseExtension)) {
        return KeyStoreType.CERT;
      }
    }
    return null;
  }

  /**
   * Returns the type by the file path, based on the file extension.
   * 
   * @param keyStorePath
   *          the key store file path
   * @return a {@link KeyStoreType} instance
   */
  public static KeyStoreType getTypeByPath(String keyStorePath) {
    // Example: "/certs/Server.P12" gives "p12" and then PKCS12. A path without an extension gives
    // null.
    String keyStoreExtension = getExtension(keyStorePath);

    return getTypeByExtension(keyStoreExtension);
  }

  /**
   * Determines the file extension of the passed file.
   * 
   * @param keyStorePath
   *          the file path
   * @return the file extension
   */
  private static String getExtension(String keyStorePath) {
    String keyStoreExtension = null;

    if (keyStorePath != null) {
      // Only the last path segment is inspected, so a dot in a directory name is never taken as
      // the extension separator.
      File keyStoreFile = new File(keyStorePath);

      String keyStoreName = keyStoreFile.getName();
      // lastIndexOf returns -1 when there is no dot, so the index becomes 0 and fails the check. A
      // trailing dot makes the index equal the length, which is also rejected. Example:
      // "store.jks" gives index 6 and extension "jks".
      int extensionIdx = keyStoreName.lastIndexOf(".") + 1;
      if (extensionIdx > 0 && extensionIdx < keyStoreName.length()) {
        keyStoreExtension = keyStoreName.substring(extensionIdx).toLowerCase();
      }
    }
    return keyStoreExtension;
  }

  /**
   * Creates a new {@link KeyStore} instance from the passed keystore, using the
   * passed password.
   * 
   * @param keyStore
   *          the keystore which should be cloned
   * @param password
   *          the password for the new keystore
   * @return a {@link KeyStore} instance
   */
  public static KeyStore cloneKeyStore(KeyStore keyStore, String password) {
    // The key store type must equal a KeyStoreType constant name after upper-casing, for example
    // "jks" gives JKS. Otherwise valueOf throws IllegalArgumentException, which the catch blocks
    // below do not wrap.
    String keyStoreType = keyStore.getType();
    KeyStoreType type = KeyStoreType.valueOf(keyStoreType.toUpperCase());

    ByteArrayOutputStream keyStoreOutputStream = new ByteArrayOutputStream();

    // The store is written to memory and read back through DEFAULT_FACTORY, so the result is built
    // from those bytes rather than from the passed object.
    try {
      String DUMMY_PASSWORD = "";
      keyStore.store(keyStoreOutputStream, (password != null ? password : DUMMY_PASSWORD).toCharArray());

      ByteArrayInputStream keyStoreInputStream = new ByteArrayInputStream(keyStoreOutputStream.toByteArray());
      return DEFAULT_FACTORY.create(type, keyStoreInputStream, password);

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
      // Closing happens in finally so it runs on both paths. A close failure is only logged, so it
      // cannot replace the exception already being thrown.
      try {
        keyStoreOutputStream.close();
      } catch (IOException e) {
        log.error(e);
      }
    }

  }

  /**
   * Creates a new {@link KeyStore} instance by merging the certificates in the
   * passed TRUST stores.
   * 
   * @param trustStore1
   *          the first TRUST store
   * @param trustStore2
   *          the second TRUST store
   * @return a {@link KeyStore} instance
   */
  public static KeyStore mergeTrustStores(KeyStore trustStore1, KeyStore trustStore2) {
    // The result starts as a copy of the first store, and only that copy receives entries; the
    // second store is only read.
    KeyStore trustStore = cloneKeyStore(trustStore1, null);
    try {
      Enumeration<String> aliases = trustStore2.aliases();
      while (aliases.hasMoreElements()) {
        String alias = aliases.nextElement();

        // Only certificate entries are merged; key entries of the second store are skipped.
        if (trustStore2.isCertificateEntry(alias)) {
          // On an alias collision the certificate is added under a new alias instead of
          // overwriting the entry from the first store.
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
   * Returns the alias unchanged if it is free. Otherwise it appends the smallest free counter
   * starting at 0. Example: if "ca" and "ca0" exist, the result is "ca1".
   */
  private static String convertToKeystoreUniqueAlias(KeyStore keyStore, String currentAlias) {
    try {
      if (!keyStore.containsAlias(currentAlias)) {
        return currentAlias;
      }
      int counter = 0;
      String newAlias = currentAlias + counter;
      while (keyStore.containsAlias(newAlias)) {
        counter++;
        newAlias = currentAlias + counter;
      }
      return newAlias;
    } catch (KeyStoreException e) {
      log.error(e);
      throw new DestinationRuntimeException("The keystore has not been initialized (loaded)", e);
    }
  }
}
