/*
 * Creates keystores through KeyStoreUtil and lazily caches the JDK truststore read from
 * java.home/lib/security/cacerts. create turns GeneralSecurityException, and any IOException that
 * is not caused by UnrecoverableKeyException or BadPaddingException, into a logged
 * IllegalStateException. Those two causes are unwrapped and rethrown as checked exceptions.
 * createJDKTruststore loads the cache at most once per successful load, using double-checked
 * locking on a volatile field.
 */
package com.sap.core.connectivity.apiext.impl.keystore;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.UnrecoverableKeyException;

import javax.crypto.BadPaddingException;

import org.apache.log4j.Logger;

/**
 * Factory class for creating keystores. 
 */
public abstract class AbstractKeyStoreFactory implements KeyStoreFactory {

	private static final Logger log = Logger.getLogger(AbstractKeyStoreFactory.class);

	private static final String JDK_TRUSTSTORE_LOCATION = System.getProperty("java.home") + "/lib/security/cacerts";

	/**
	 * Must be volatile so the unsynchronized first check in createJDKTruststore sees a fully
	 * published KeyStore.
	 */
	private volatile KeyStore truststoreFromJDK = null;

	private final Object truststoreFromJDKLock = new Object();
	
	@Override
	public KeyStore create(KeyStoreType keyStoreType, InputStream keyStoreStream, String keyStorePassword) 
			throws UnrecoverableKeyException, BadPaddingException {
		
		try {
			return KeyStoreUtil.create(keyStoreType, keyStoreStream, keyStorePassword);
		} catch (GeneralSecurityException ex) {
			throw logAndCreateIllegalStateException(ex, "Keystore cannot be created");
		} catch (IOException ex) {
			// Unwraps these two causes so callers get the checked exceptions declared on this
			// method, not an IllegalStateException.
			Throwable cause = ex.getCause();
			if (cause instanceof UnrecoverableKeyException) {
				throw (UnrecoverableKeyException) cause;
			} else if (cause instanceof BadPaddingException) {
				throw (BadPaddingException) cause;
			} else {
				throw logAndCreateIllegalStateException(ex, "Keystore cannot be created");
			}
		}
	}

	@Override
	public final KeyStore createJDKTruststore() {
		if (truststoreFromJDK == null) {
			synchronized (truststoreFromJDKLock) {
				if (truststoreFromJDK == null) {
					loadJDKTrustStore();
				}
			}
		}
		return truststoreFromJDK;
	}

	/**
	 * Load JDK truststore.
	 */
	private void loadJDKTrustStore() {
		try {
			InputStream jdkTrustStoreStream = new FileInputStream(JDK_TRUSTSTORE_LOCATION);
			// The JDK truststore is opened with a null password.
			truststoreFromJDK = create(KeyStoreType.JKS, jdkTrustStoreStream, null);
		} catch (Exception ex) {
			throw logAndCreateIllegalStateException(ex, "JDK keystore cannot be created");
		}
	}

	/**
	 * Logs and returns rather than throws, so call sites write throw and the compiler sees the
	 * path end.
	 */
	protected final IllegalStateException logAndCreateIllegalStateException(Exception ex, String errorMessage) {
		log.error(errorMessage, ex);
		return new IllegalStateException(errorMessage);
	}

}
