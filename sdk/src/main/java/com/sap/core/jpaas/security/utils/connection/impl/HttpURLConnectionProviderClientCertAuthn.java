/*
 * Configures HTTPS connections for client-certificate authentication by building an SSL socket
 * factory from the destination's key store and optional trust store.
 * addAdditionalPropertiesToURLConnection calls createSSLSocketFactoryFor, which uses
 * getKeyManagers and getTrustManagers to initialise a TLS SSLContext. Non-HTTPS connections, and
 * destinations without a key store, keep the connection's default socket factory.
 */
package com.sap.core.jpaas.security.utils.connection.impl;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class HttpURLConnectionProviderClientCertAuthn extends HttpURLConnectionProvider {

	private static final Logger logger = LoggerFactory.getLogger(HttpURLConnectionProviderClientCertAuthn.class);
	private static final String TLS_PROTOCOL = "TLS";
	private static final String SUN_X509_ALGORITHM = "SunX509";

	public HttpURLConnectionProviderClientCertAuthn(Destination destination) {
		super(destination);
	}

	@Override
	protected void addAdditionalPropertiesToURLConnection(HttpURLConnection httpURLConnection) throws IOException {
		if (httpURLConnection instanceof HttpsURLConnection) {
			HttpsURLConnection httpsURLConnection = (HttpsURLConnection) httpURLConnection;
			try {
				SSLSocketFactory sslSocketFactory = createSSLSocketFactoryFor(httpsURLConnection);
				if (sslSocketFactory != null) {
					httpsURLConnection.setSSLSocketFactory(sslSocketFactory);
				}
			} catch (Exception e) {
				throw new IOException(e);
			}
		}
	}

	protected SSLSocketFactory createSSLSocketFactoryFor(HttpsURLConnection urlConnection) throws Exception {
		KeyManager[] keyManagers = getKeyManagers();
		// Without a key store no factory is built, so the trust store is not consulted at all.
		if (keyManagers == null) {
			return null;
		}
		TrustManager[] trustManagers = getTrustManagers();
		SSLContext sslContext = SSLContext.getInstance(TLS_PROTOCOL);
		// Null trust managers make SSLContext use the platform's default trust, and a null
		// SecureRandom selects the default source.
		sslContext.init(keyManagers, trustManagers, null);
		return sslContext.getSocketFactory();
	}

	private KeyManager[] getKeyManagers() throws Exception {
		KeyStore keystore = destination.getKeyStore();
		if (keystore == null) {
			logger.debug("No keystore found in the destination so the call will be made without a client certificate");
			return null;
		}
		String password = destination.getKeyStorePassword();
		KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(SUN_X509_ALGORITHM);
		// This password is used to recover the private keys, so it must unlock the key entries as
		// well as the store.
		keyManagerFactory.init(keystore, password.toCharArray());
		logger.debug("Keystore used for client certificate authentication: {} ", keystore);
		return keyManagerFactory.getKeyManagers();
	}

	private TrustManager[] getTrustManagers() throws Exception {
		KeyStore trustStore = destination.getTrustStore();
		if (trustStore == null) {
			logger.debug("No trust store found in the destination so the call will be made with default trust store.");
			return null;
		}
		TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory
				.getDefaultAlgorithm());
		trustManagerFactory.init(trustStore);
		TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
		logger.debug("Found trust managers: [{}].", String.valueOf(trustManagers));
		return trustManagers;
	}
}
