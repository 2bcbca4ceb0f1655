/*
 * Builds destinations whose configuration returns a given key store and the password "changeit",
 * and checks which SSL socket factories createSSLSocketFactoryFor hands back for the same URL. Two
 * destinations get different factories. A fresh provider for an already used destination returns
 * the earlier factory. A destination without a key store gets null.
 */
package com.sap.core.jpaas.security.utils.connection.impl;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;

import java.net.URL;
import java.security.KeyStore;
import java.util.Collections;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.Test;

/**
 * Reused socket factories of destinations that authenticate with a client certificate.
 */
public class ReusableHttpURLConnectionProviderClientCertAuthnTest {

	/**
	 * Overrides the package-private getDestinationConfiguration; only KeyStorePassword is set, and
	 * the trust store is always null.
	 */
	private static Destination destination(String name, final KeyStore keyStore) {
		return new Destination(name) {
			@Override
			DestinationConfiguration getDestinationConfiguration() {
				return new DestinationConfiguration() {
					public String getProperty(String key) {
						return "KeyStorePassword".equals(key) ? "changeit" : null;
					}

					public Map<String, String> getAllProperties() {
						return Collections.singletonMap("KeyStorePassword", "changeit");
					}

					public KeyStore getKeyStore() {
						return keyStore;
					}

					public KeyStore getTrustStore() {
						return null;
					}
				};
			}
		};
	}

	/**
	 * Loading with null initializes an empty PKCS12 store; a KeyStore that was never loaded cannot
	 * be used.
	 */
	private static KeyStore keyStore() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(null, null);
		return keyStore;
	}

	private static HttpsURLConnection connection() throws Exception {
		// openConnection does not connect, so port 1 is never contacted.
		return (HttpsURLConnection) new URL("https://localhost:1/service").openConnection();
	}

	@Test
	public void eachDestinationKeepsItsOwnCertificateForTheSameUrl() throws Exception {
		Destination first = destination("first", keyStore());
		Destination second = destination("second", keyStore());
		SSLSocketFactory firstFactory = new ReusableHttpURLConnectionProviderClientCertAuthn(first)
				.createSSLSocketFactoryFor(connection());
		// Both key stores are empty, so the difference between the factories does not come from
		// their contents.
		assertNotSame(firstFactory,
				new ReusableHttpURLConnectionProviderClientCertAuthn(second).createSSLSocketFactoryFor(connection()));
		// A separate provider instance for "first" returns the same object, so the reused factory
		// outlives a single provider instance.
		assertSame(firstFactory,
				new ReusableHttpURLConnectionProviderClientCertAuthn(first).createSSLSocketFactoryFor(connection()));
	}

	@Test
	public void destinationWithoutKeyStoreKeepsTheDefaultSocketFactory() throws Exception {
		assertNull(new ReusableHttpURLConnectionProviderClientCertAuthn(destination("nokeystore", null))
				.createSSLSocketFactoryFor(connection()));
	}
}
