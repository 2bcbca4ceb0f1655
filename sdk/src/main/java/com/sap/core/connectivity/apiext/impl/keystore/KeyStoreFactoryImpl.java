/*
 * Builds KeyStore objects on top of KeyStoreUtil and turns its checked failures into logged
 * IllegalStateExceptions. A wrong password or undecryptable content is still passed to the caller
 * as UnrecoverableKeyException or BadPaddingException. The JDK cacerts truststore is loaded lazily
 * through create and cached per instance, and every later call returns that same KeyStore object.
 */
package com.sap.core.connectivity.apiext.impl.keystore;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.UnrecoverableKeyException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.BadPaddingException;

public class KeyStoreFactoryImpl implements KeyStoreFactory {

	private static final Logger log = Logger.getLogger(KeyStoreFactoryImpl.class.getName());
	private static final String JDK_TRUSTSTORE_LOCATION;
	/**
	 * Volatile so that the unlocked first null check in createJDKTruststore sees a fully loaded
	 * store published by another thread.
	 */
	private volatile KeyStore truststoreFromJDK = null;
	private final Object truststoreFromJDKLock = new Object();
	
	static {
		JDK_TRUSTSTORE_LOCATION = System.getProperty("java.home") + "/lib/security/cacerts";
	}
	
	
	@Override
	public KeyStore create(final KeyStoreType type, final InputStream keyStoreStream, final String password) throws UnrecoverableKeyException, BadPaddingException {
		final KeyStore result;
		try {
			result = KeyStoreUtil.create(type, keyStoreStream, password);
		} catch (GeneralSecurityException e) {
			throw logAndCreateIllegalStateException(e, "Keystore cannot be created");
		} catch (IOException e) {
			// KeyStore.load reports a wrong password or bad content as an IOException wrapping the
			// real cause, so the cause is unwrapped to keep those two cases distinguishable from
			// other I/O failures.
			Throwable cause = e.getCause();
			if (cause instanceof UnrecoverableKeyException) {
				throw (UnrecoverableKeyException) cause;
			} else if (cause instanceof BadPaddingException) {
				throw (BadPaddingException) cause;
			} else {
				throw logAndCreateIllegalStateException(e, "Keystore cannot be created");
			}	
		}

		return result;
	}
	
	@Override
	public final KeyStore createJDKTruststore() {
		// Double-checked locking: only the first caller or callers take the lock. If loading
		// throws, the field stays null and the next call tries again.
		if (truststoreFromJDK == null) {
			synchronized (truststoreFromJDKLock) {
				if (truststoreFromJDK == null) {
					loadJDKTrustStore();
				}
			}
		}
		return truststoreFromJDK;
	}

	private void loadJDKTrustStore() {
		try {
			InputStream jdkTrustStoreStream = new FileInputStream(JDK_TRUSTSTORE_LOCATION);
			// A null password makes KeyStoreUtil load the file without a password. The stream is
			// closed inside KeyStoreUtil.
			truststoreFromJDK = create(KeyStoreType.JKS, jdkTrustStoreStream, null);
		} catch (Exception e) {
			throw logAndCreateIllegalStateException(e, "JDK keystore cannot be created");
		}
	}
	
	/**
	 * Logs the original exception at SEVERE. The returned exception carries only the message, and
	 * the caller is expected to throw it.
	 */
	protected final IllegalStateException logAndCreateIllegalStateException(Exception e, String message) {
		log.log(Level.SEVERE, message, e);
		return new IllegalStateException(message);
	}
}
