package com.sap.core.connectivity.destinations.configuration;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.KeyStore;

import org.apache.log4j.Logger;

/**
 * Abstract key store factory that loads the JDK trust store and logs and throws runtime exceptions
 * 
 */
public abstract class AbstractKeyStoreFactory implements KeyStoreFactory {

	private static final Logger log = Logger.getLogger(AbstractKeyStoreFactory.class);

	/**
	 * JDK truststore location relative to JRE path
	 */
	private static final String JDK_TRUSTSTORE_LOCATION = System.getProperty("java.home") + "/lib/security/cacerts";

	/**
	 * Loaded at most once per factory instance and then reused. Guarded by the lock below.
	 */
	private volatile KeyStore truststoreFromJDK = null;
	private final Object truststoreFromJDKLock = new Object();

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.core.connectivity.destinations.configuration.KeyStoreFactory#create(com.sap.core.connectivity.destinations.configuration.KeyStoreType, java.io.InputStream,
	 * java.lang.String)
	 */
	@Override
	public KeyStore create(KeyStoreType keyStoreType, InputStream keyStoreStream, String password) {
		return KeyStoreUtil.create(keyStoreType, keyStoreStream, password);
	}

	@Override
	public final KeyStore createJDKTruststore() {
		// Checked again inside the lock so that only the first caller loads the file; later calls
		// return without locking.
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
			truststoreFromJDK = create(KeyStoreType.JKS, jdkTrustStoreStream, null);
		} catch (FileNotFoundException e) {
			// A missing cacerts file becomes an unchecked DestinationRuntimeException, and the
			// field stays null, so the next call tries to load it again.
			logAndThrowDestinationRuntimeException(e, "JDK trust store cannot be found");
		}
	}

	/**
	 * Logs and throws runtime exception
	 * 
	 * @param e
	 *            The root exception
	 * @param message
	 *            The error message
	 */
	protected final void logAndThrowDestinationRuntimeException(Exception e, String message) {
		// The root exception is only logged; the thrown exception carries the message but not the
		// cause.
		log.error(message, e);
		throw new DestinationRuntimeException(message);
	}
}
