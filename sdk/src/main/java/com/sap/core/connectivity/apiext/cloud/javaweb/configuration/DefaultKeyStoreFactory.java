/*
 * Builds Java KeyStore objects for destination connections: from a caller's keystore or
 * certificate stream, from entries held by a local keystore service, and from the JDK's default
 * trust store. Calls to create route the CERT type to a path that wraps one X.509 certificate in a
 * fresh JKS store, and send every other type to a direct load. The VM keystore, VM truststore and
 * JDK truststore are each built once, on first request, under their own lock, and then the same
 * instance is returned. Both VM loaders share one local keystore service, created lazily by a
 * synchronized getter.
 */
package com.sap.core.connectivity.apiext.cloud.javaweb.configuration;

import com.sap.core.connectivity.apiext.cloud.javaweb.DestinationRuntimeException;
import com.sap.jpaas.service.securestore.local.keystore.LocalKeystoreService;
import com.sap.jpaas.service.securestore.local.keystore.internal.LocalKeystoreInitializer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import org.apache.log4j.Logger;

/**
 * Default implementation of the {@link KeyStoreFactory} interface.
 * 
 */
public class DefaultKeyStoreFactory implements KeyStoreFactory {

	private static final Logger log = Logger.getLogger(DefaultKeyStoreFactory.class);
	private static final String JDK_TRUSTSTORE_LOCATION = System.getProperty("java.home") + "/lib/security/cacerts";
	private static final String CERTIFICATE_ALIAS = "alias";
	private static final String VM_CERT_ALIAS = "vm_cert";
	private static final String CA_CERT_ALIAS = "sscert";
	private static final char[] SECRET = "secret".toCharArray();
	/**
	 * Volatile so a store assigned inside the synchronized block is fully visible to threads that
	 * read it through the unlocked first null check.
	 */
	private volatile KeyStore keystoreFromVmCert = null;
	private final Object keystoreFromVmCertLock = new Object();
	private volatile KeyStore truststoreFromVmCert = null;
	private final Object truststoreFromVmCertLock = new Object();
	private volatile KeyStore truststoreFromJDK = null;
	private final Object truststoreFromJDKLock = new Object();
	/**
	 * Created on first use and reused by both VM loaders; guarded by the synchronized getter
	 * rather than volatile.
	 */
	private LocalKeystoreService localKeystoreService = null;	
	private static final String JKS = "JKS";
	
	@Override
	public KeyStore create(KeyStoreType keyStoreType, InputStream keyStoreStream, String keyStorePassword) {
		// CERT is not a KeyStore type the platform can instantiate, so it is handled apart; only
		// JKS and PKCS12 reach createKeyStore through this method.
		if (keyStoreType == KeyStoreType.CERT) {
			return createKeyStoreFromCert(keyStoreStream, keyStorePassword);
		}
		
		return createKeyStore(keyStoreType, keyStoreStream, keyStorePassword);
	}

	private KeyStore createKeyStoreFromCert(InputStream keyStoreStream, String keyStorePassword) {
		// A null stream makes load initialise an empty store, so this yields an empty JKS ready
		// for the certificate.
		KeyStore keyStore = createKeyStore(KeyStoreType.JKS, null, keyStorePassword);
		
		try {
			CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
			// Reads a single certificate from the stream, so the result holds one trusted entry
			// under a fixed alias.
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
				// The caller's stream is closed whether or not parsing succeeded; a close failure
				// is only logged.
				keyStoreStream.close();
			} catch (IOException e) {
				log.error(e);
			}
		}
		
		return keyStore;
	}


	private KeyStore createKeyStore(KeyStoreType keyStoreType, InputStream keyStoreStream, String keyStorePassword) {
		KeyStore keyStore;
		
		try {
			// The enum constant's name is the requested type, e.g. PKCS12 asks the providers for
			// "PKCS12".
			keyStore = KeyStore.getInstance(keyStoreType.name());
		} catch (KeyStoreException e) {
			log.error(e);
			throw new DestinationRuntimeException("No Provider supports a KeyStoreSpi implementation for the specified type " + keyStoreType, e);
		}
		
		try {
			// Null and empty passwords are treated alike: both pass null to load.
			if (keyStorePassword != null && !keyStorePassword.isEmpty()) {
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
				// A null stream is allowed here, as in the empty store built for certificates, so
				// it is closed only when present.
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
	 * {@inheritDoc}
	 */
	@Override
	public KeyStore createVmKeystore() {
		// Double-checked locking: the loader assigns the field only on success, so after a failure
		// it stays null and the next call tries again.
		if (keystoreFromVmCert == null) {
			synchronized (keystoreFromVmCertLock) {
				if (keystoreFromVmCert == null) {
					loadVmKeystore();
				}
			}
		}
		
		return keystoreFromVmCert;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public KeyStore createVmTruststore() {
		if (truststoreFromVmCert == null) {
			synchronized (truststoreFromVmCertLock) {
				if (truststoreFromVmCert == null) {
					loadVmTrustStore();
				}
			}
		}
		
		return truststoreFromVmCert;
	}
	
	/**
	 * {@inheritDoc}
	 */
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
	
	private void loadVmTrustStore() {
		try {
			LocalKeystoreService lksService = getLocalKeystoreService();		
			
			Certificate caCert = lksService.getCertificate(CA_CERT_ALIAS);		
			KeyStore truststore = KeyStore.getInstance(JKS);
			// Initialises an empty in-memory JKS before the service's CA certificate is added.
			truststore.load(null, SECRET);		
			truststore.setCertificateEntry(CA_CERT_ALIAS, caCert);
			// Published only after the entry is set, so other threads never see a store without
			// its certificate.
			truststoreFromVmCert = truststore;
		} catch (IOException e) {
			logAndThrowDestinationRuntimeException(e, "Vm truststore cannot be loaded");
		} catch (GeneralSecurityException e) {
			logAndThrowDestinationRuntimeException(e, "Vm truststore cannot be loaded");
		} catch (InterruptedException e) {
			logAndThrowDestinationRuntimeException(e, "Vm truststore cannot be loaded");
		}
	}
	
	private void loadVmKeystore() {
		try {
			LocalKeystoreService lksService = getLocalKeystoreService();
			
			KeyStore.Entry vmcertEntry = lksService.getEntry(VM_CERT_ALIAS);		
			KeyStore keystore = KeyStore.getInstance(JKS);
			keystore.load(null, SECRET);		
			// The private key entry is stored under the same password used to initialise the
			// store.
			keystore.setEntry(VM_CERT_ALIAS, vmcertEntry, new KeyStore.PasswordProtection(SECRET));
			keystoreFromVmCert = keystore;
		} catch (GeneralSecurityException e) {
			logAndThrowDestinationRuntimeException(e, "Vm keystore cannot be loaded");
		} catch (IOException e) {
			logAndThrowDestinationRuntimeException(e, "Vm keystore cannot be loaded");
		} catch (InterruptedException e) {
			logAndThrowDestinationRuntimeException(e, "Vm keystore cannot be loaded");
		}
	}
	
	private void loadJDKTrustStore() {
		try {
			// No explicit close is needed here, because createKeyStore closes this stream in its
			// finally block.
			InputStream jdkTrustStoreStream = new FileInputStream(JDK_TRUSTSTORE_LOCATION);		
			truststoreFromJDK = create(KeyStoreType.JKS, jdkTrustStoreStream, null);
		} catch (FileNotFoundException e) {
			logAndThrowDestinationRuntimeException(e, "JDK trust store cannot be found");
		}
	}
	
	/**
	 * The thrown exception carries only the message; the original exception goes to the log alone.
	 */
	private void logAndThrowDestinationRuntimeException(Exception e, String errorMessage) {
		log.error(e);
		throw new DestinationRuntimeException(errorMessage);
	}
	
	/**
	 * Returns an instance of the {@link LocalKeystoreService}.
	 * 
	 * @return the {@link LocalKeystoreService}.
	 * @throws IOException exception thrown in case of an I/O error.
	 * @throws GeneralSecurityException security error.
	 * @throws InterruptedException exception thrown in case of an interruption.
	 */
	protected synchronized LocalKeystoreService getLocalKeystoreService() throws IOException, GeneralSecurityException, InterruptedException {
		// Synchronized so that concurrent first calls from the two VM loaders create a single
		// service.
		if (localKeystoreService == null) {
			localKeystoreService =  LocalKeystoreInitializer.createActivationObject(null);
		}
		
		return localKeystoreService;
	}
}
