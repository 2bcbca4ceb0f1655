/*
 * Static helpers that map file extensions to a KeyStoreType, load JKS or PKCS12 stores from a
 * stream, wrap a single X.509 certificate in a new JKS store, copy a store through an in-memory
 * byte stream, and merge two truststores. Every loader closes the stream it is given, even on
 * failure, and only logs errors raised while closing. mergeTrustStores relies on clone, so the
 * first store is never modified and the result is a separate object.
 */
package com.sap.core.connectivity.apiext.impl.keystore;

import com.sap.core.connectivity.apiext.utils.FileUtil;
import com.sap.core.connectivity.apiext.validation.validators.consts.CommonConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class KeyStoreUtil {

	private static final Logger log = Logger.getLogger(KeyStoreUtil.class.getName());
	
    /**
     * A single-certificate store always has exactly one entry, stored under this fixed name.
     */
    private static final String CERTIFICATE_ALIAS = "alias";//when the keystore is created from certificate, this is the name of the entry in that keystore

	public static final Set<String> ALLOWED_JKS_EXTESIONS;
	public static final Set<String> ALLOWED_PKCS12_EXTESIONS;
	public static final Set<String> ALLOWED_CERTIFICATE_EXTESIONS;
	public static final Set<String> ALLOWED_KEYSTORE_EXTESIONS;
	public static final Set<String> ALLOWED_TRUSTSTORE_EXTESIONS;
	public static final Set<String> ALLOWED_EXTESIONS;

	static {
		// Each extension set is wrapped as unmodifiable so that the public constants cannot be
		// altered by callers.
		Set<String> mutableJKSExtensions = new HashSet<String>();
		Collections.addAll(mutableJKSExtensions, "jks");
		ALLOWED_JKS_EXTESIONS = Collections.unmodifiableSet(mutableJKSExtensions);

		Set<String> mutablePKCS12Extensions = new HashSet<String>();
		Collections.addAll(mutablePKCS12Extensions, "p12", "pfx");
		ALLOWED_PKCS12_EXTESIONS = Collections.unmodifiableSet(mutablePKCS12Extensions);

		Set<String> mutableCertificateExtensions = new HashSet<String>();
		Collections.addAll(mutableCertificateExtensions, "crt", "cer", "der");
		ALLOWED_CERTIFICATE_EXTESIONS = Collections.unmodifiableSet(mutableCertificateExtensions);
		
		// These two sets come from CommonConstants, and their union below forms ALLOWED_EXTESIONS.
		ALLOWED_KEYSTORE_EXTESIONS = CommonConstants.allowedKeyStoreExtensions;
		ALLOWED_TRUSTSTORE_EXTESIONS = CommonConstants.allowedTrustStoreExtensions;

		Set<String> alllowedExtensions = new HashSet<String>();
		alllowedExtensions.addAll(ALLOWED_KEYSTORE_EXTESIONS);
		alllowedExtensions.addAll(ALLOWED_TRUSTSTORE_EXTESIONS);
		ALLOWED_EXTESIONS = Collections.unmodifiableSet(alllowedExtensions);
	}

	/**
	 * Matching ignores case and checks JKS, then PKCS12, then certificate extensions. For example,
	 * "PFX" is lowered to "pfx" and gives PKCS12, while a null or unknown extension gives null.
	 */
	public static KeyStoreType getTypeByExtension(final String keyStoreExtension) {
		KeyStoreType type = null;

		if (keyStoreExtension != null) {
			final String lowerCaseExtension = keyStoreExtension.toLowerCase();

			if (ALLOWED_JKS_EXTESIONS.contains(lowerCaseExtension)) {
				//keyStore is JKS type
				type = KeyStoreType.JKS;
			} else if (ALLOWED_PKCS12_EXTESIONS.contains(lowerCaseExtension)) {
				// keyStore is PKCS12 type
				type = KeyStoreType.PKCS12;
			} else if (ALLOWED_CERTIFICATE_EXTESIONS.contains(lowerCaseExtension)) {
				//keyStore is certificate type
				type = KeyStoreType.CERT;
			} 
		}

		return type;
	}

	/**
	 * The result is null whenever the extracted extension is not in one of the three type sets.
	 */
	public static KeyStoreType getTypeByPath(final String keyStorePath) {
		final String keyStoreExtension = FileUtil.getExtension(keyStorePath);
		return getTypeByExtension(keyStoreExtension);
	}

	/**
	 * CERT input is a bare certificate rather than a store format, so it takes a separate path. In
	 * both branches the stream is closed before returning.
	 */
	public static KeyStore create(final KeyStoreType type, final InputStream keyStoreStream, final String password)
			throws IOException, GeneralSecurityException {
		if (type == KeyStoreType.CERT) {
			return createKeyStoreFromCert(keyStoreStream, password);
		} else {
			return createKeyStore(type, keyStoreStream, password);
		}
	}

	private static KeyStore createKeyStoreFromCert(final InputStream keyStoreStream, final String password)
			throws IOException, GeneralSecurityException {
		KeyStore keyStore;

		try {
			// Loading from a null stream gives an empty JKS store that can then receive the
			// certificate entry.
			keyStore = createKeyStore(KeyStoreType.JKS, null, password);
			final CertificateFactory cf = CertificateFactory.getInstance("X.509");
			// The stream must hold exactly one X.509 certificate, either DER or PEM encoded.
			// Content that is not a certificate makes generateCertificate throw a
			// CertificateException.
			final Certificate c = cf.generateCertificate(keyStoreStream);
			keyStore.setCertificateEntry(CERTIFICATE_ALIAS, c);
		} finally {
			// Closing happens in finally so that the stream is released even when parsing fails. A
			// failure to close is logged and does not replace the original exception.
			try {
            	if (keyStoreStream != null) {
            		keyStoreStream.close();
            	}
	        } catch (IOException e) {
	            log.log(Level.SEVERE, "", e);
	        }
		}

		return keyStore;
	}

	/**
	 * The type name must be a KeyStore.getInstance algorithm, so this path is only valid for JKS
	 * and PKCS12, not CERT.
	 */
	private static KeyStore createKeyStore(final KeyStoreType type, final InputStream keyStoreStream, final String password)
			throws IOException, GeneralSecurityException {
		final KeyStore keyStore;

		try {
			keyStore = KeyStore.getInstance(type.name());

			// An empty password is treated like null, so the store is loaded without a password.
			if ((password == null) || password.isEmpty()) {
				keyStore.load(keyStoreStream, null);
			} else {
				keyStore.load(keyStoreStream, password.toCharArray());
			}
		} finally {
			try {
            	if (keyStoreStream != null) {
            		keyStoreStream.close();
            	}
	        } catch (IOException e) {
	            log.log(Level.SEVERE, "", e);
	        }
		}

		return keyStore;
	}

	public static KeyStore clone(final KeyStore keyStore, final String password)
			throws IOException, GeneralSecurityException {
		// Upper-casing maps a store type such as "jks" or "pkcs12" to the enum name. A type with
		// no matching constant makes valueOf throw IllegalArgumentException.
		final String type = keyStore.getType().toUpperCase();
		final KeyStoreType keyStoreType = KeyStoreType.valueOf(type);

		final ByteArrayOutputStream os = new ByteArrayOutputStream();

		try {
			// The copy is written and read back with the given password. A null or empty password
			// is written as an empty one, and on reload loads without a password.
			keyStore.store(os, (password == null) ? "".toCharArray() : password.toCharArray());
			final ByteArrayInputStream keyStoreStream = new ByteArrayInputStream(os.toByteArray());

			return createKeyStore(keyStoreType, keyStoreStream, password);
		} finally {
			try {
            	if (os != null) {
            		os.close();
            	}
			} catch (IOException e) {
	            log.log(Level.SEVERE, "", e);
	        }
		}
	}

	/**
	 * The entries of trustStore1 are copied into a new store, and the certificate behind each
	 * alias of trustStore2 is added as a trusted entry. Neither input store is changed.
	 */
	public static KeyStore mergeTrustStores(final KeyStore trustStore1, final KeyStore trustStore2)
	throws IOException, GeneralSecurityException {
		// A null password makes the copy get written with an empty password and reloaded without
		// one.
		final KeyStore result = clone(trustStore1, null);
		final Enumeration<String> aliases = trustStore2.aliases();

		while (aliases.hasMoreElements()) {
			final String alias = aliases.nextElement();

			final Certificate certificate = trustStore2.getCertificate(alias);

			// Only aliases that have a certificate are copied. For a key entry, getCertificate
			// gives the first certificate of its chain.
			if (certificate != null) {
				final String uniqueAlias = convertToKeystoreUniqueAlias(result, alias);
				result.setCertificateEntry(uniqueAlias, certificate);
			}
		}

		return result;
	}
	
	/**
	 * Appends the smallest free counter from 0 upward when the alias is taken. For example, if
	 * "root" and "root0" exist, the loop tries "root0" and then returns "root1".
	 */
	private static String convertToKeystoreUniqueAlias(final KeyStore keyStore, final String alias) throws KeyStoreException {
		String result = alias;

		if (keyStore.containsAlias(alias)) {
			int counter = 0;
			result = alias + counter;

			while (keyStore.containsAlias(result)) {
				counter++;
				result = alias + counter;
			}
		}

		return result;
	}
}
