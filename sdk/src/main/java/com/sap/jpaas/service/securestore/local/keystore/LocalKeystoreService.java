package com.sap.jpaas.service.securestore.local.keystore;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;

/**
 * The runtime's own key store: the VM's client certificate and the certificates it trusts, by alias.
 */
public interface LocalKeystoreService {

	/**
	 * @return the certificate stored under the alias
	 */
	Certificate getCertificate(String alias) throws GeneralSecurityException, IOException;

	/**
	 * @return the entry (e.g. a private key with its certificate chain) stored under the alias
	 */
	KeyStore.Entry getEntry(String alias) throws GeneralSecurityException, IOException;
}
