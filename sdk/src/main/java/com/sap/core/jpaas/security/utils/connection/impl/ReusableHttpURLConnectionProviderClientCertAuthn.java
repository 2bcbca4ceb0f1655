/*
 * Caches the SSL socket factories built by the client-certificate provider, so later connections
 * to the same destination name and URL reuse one factory instead of building a new one. The cache
 * is a static concurrent map shared by every instance of this class.
 */
package com.sap.core.jpaas.security.utils.connection.impl;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ReusableHttpURLConnectionProviderClientCertAuthn extends HttpURLConnectionProviderClientCertAuthn {

	private static final Logger logger = LoggerFactory.getLogger(ReusableHttpURLConnectionProviderClientCertAuthn.class);
	/**
	 * Keys are two-element lists of destination name and full URL, and values are the factories
	 * built for them.
	 */
	private static Map<List<Object>, SSLSocketFactory> reusableSslSocketFactories = new ConcurrentHashMap<>();
	
	public ReusableHttpURLConnectionProviderClientCertAuthn(Destination destination) {
		super(destination);
	}
	
	@Override
	protected SSLSocketFactory createSSLSocketFactoryFor(HttpsURLConnection urlConnection) throws Exception {
		// List equality compares element by element, so any two lists holding an equal name and an
		// equal URL find the same entry, while a different path or query gets its own factory.
		List<Object> key = Arrays.<Object>asList(destination.getName(), urlConnection.getURL());
		SSLSocketFactory sslSocketFactory = reusableSslSocketFactories.get(key);
		if (sslSocketFactory != null) {
			logger.debug("Reusing sslSocketFactory [{}] for connection [{}]", sslSocketFactory, urlConnection);
			return sslSocketFactory;
		}
		
		// Lookup and put are separate steps, so two threads missing on the same key may both build
		// a factory, and the later put is the one kept.
		sslSocketFactory = super.createSSLSocketFactoryFor(urlConnection);
		
		// A null factory is not stored, because ConcurrentHashMap rejects null values, so the next
		// call for that key builds again.
		if (sslSocketFactory != null) {
			reusableSslSocketFactories.put(key, sslSocketFactory);
		}
		
		return sslSocketFactory;
	}
}
