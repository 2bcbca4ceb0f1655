/*
 * Fills the base factory's hooks from a client key store read from the file system. The key
 * managers come from the reader's KeyManagerFactory, and the vertx options carry the store's path,
 * password, type and client certificate alias. Trust managers are not overridden, so the platform
 * defaults remain.
 */
package com.sap.core.connectivity.tunnel.core.rest.client.ssl;

import com.sap.core.connectivity.spi.ssl.FileSystemClientKeystoreReader;

import io.vertx.core.net.KeyStoreOptions;

import java.io.IOException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;

public class RestClientSSLContextFactoryImpl extends DefaultRestClientSSLContextFactory {

	private final FileSystemClientKeystoreReader keystoreReader;

	public RestClientSSLContextFactoryImpl() {
		this(new FileSystemClientKeystoreReader());
	}

	protected RestClientSSLContextFactoryImpl(FileSystemClientKeystoreReader keystoreReader) {
		this.keystoreReader = keystoreReader;
	}

	@Override
	protected KeyManager[] keyManagers() throws Exception {
		// Runs during the base class's lazy build, which wraps any exception thrown here.
		KeyManagerFactory keyManagerFactory = keystoreReader.getKeyManagerFactory();
		return keyManagerFactory.getKeyManagers();
	}

	@Override
	protected KeyStoreOptions keyStoreOptions() throws IOException {
		return new KeyStoreOptions().setPath(keystoreReader.getKeyStoreFilePath())
				.setPassword(keystoreReader.getKeyStorePassword()).setType(keystoreReader.getKeyStoreType())
				.setAlias(keystoreReader.getClientCertAlias());
	}
}
