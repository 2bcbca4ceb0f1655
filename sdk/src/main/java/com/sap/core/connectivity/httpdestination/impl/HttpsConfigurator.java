/*
 * Builds the TLS setup for one HTTP destination from the properties, stores and URL of its
 * HttpDestinationInfo, and installs it on an HttpClientBuilderWrapper. Callers chain useTrustStore
 * and useKeyStore to fill the instance fields, then call configure, which reads those fields.
 * configure builds an SSLContext with the key and trust managers and picks a hostname verifier. It
 * also registers socket factories and a port resolver for the destination's scheme. For internal
 * system authentication, sockets are wrapped so that only non-SSL protocols are enabled.
 */
package com.sap.core.connectivity.httpdestination.impl;

import com.sap.core.connectivity.api.DestinationException;
import com.sap.core.connectivity.httpdestination.common.HttpClientBuilderWrapper;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;
import com.sap.core.connectivity.httpdestination.impl.internals.ConfigurableSchemePortResolver;
import com.sap.core.connectivity.httpdestination.impl.trustmanager.TrustAllManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URI;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;

public class HttpsConfigurator {

	private static final Logger log = Logger.getLogger(HttpsConfigurator.class.getName());

	/**
	 * "TLS" - Default TLS/SSL protocol version
	 */
	protected static final String TLS = "TLS";

	private static final String HTTP = "http";

	/**
	 * Single source for every property, store, URL, name and authenticator used here.
	 */
	private final HttpDestinationInfo info;

	/**
	 * Set by useKeyStore and read by createKeyManagers; null means no client certificate is
	 * offered.
	 */
	private KeyStore keyStore;
	
	/**
	 * Stays null when the destination has no KeyStorePassword property.
	 */
	private char[] keyStorePassword;

	/**
	 * Set together with hostnameVerifier by useTrustStore; configure uses both, so useTrustStore
	 * must run before configure.
	 */
	private TrustManager trustManager;

	private HostnameVerifier hostnameVerifier;

	public HttpsConfigurator(HttpDestinationInfo info) {
		this.info = info;
	}

	TrustManager getTrustManager() {
		return this.trustManager;
	}

	public HttpsConfigurator useTrustStore() {

		// Boolean.parseBoolean only accepts "true" in any letter case, so a missing or other
		// TrustAll value takes the truststore branch.
		if (isTrustAll()) {
			this.trustManager = new TrustAllManager();
			this.hostnameVerifier = NoopHostnameVerifier.INSTANCE;
		} else {
			this.trustManager = createTrustManager();
			this.hostnameVerifier = createHostnameVerifier();
		}

		return this;
	}

	private boolean isTrustAll() {
		String isTrustAll = getProperty("TrustAll");
		return Boolean.parseBoolean(isTrustAll);
	}

	private TrustManager createTrustManager() {

		try {
			KeyStore truststore = info.getTrustStore();
			return createTrustManager(truststore);
		} catch (GeneralSecurityException ex) {
			// Checked security failures become unchecked here, so useTrustStore can stay fluent
			// and declare no exceptions.
			throw new IllegalStateException("Trust manager cannot be created", ex);
		}
	}

	private X509TrustManager createTrustManager(KeyStore truststore) throws NoSuchAlgorithmException,
			KeyStoreException {
		TrustManagerFactory tmFactory;
		tmFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

		// A null truststore makes the factory fall back to its default trust source.
		tmFactory.init(truststore);
		TrustManager tms[] = tmFactory.getTrustManagers();
		// Only the first manager is used, cast to X509TrustManager; an empty result yields null.
		if (tms != null && tms.length > 0) {
			return (X509TrustManager) tms[0];
		}

		return null;
	}

	private HostnameVerifier createHostnameVerifier() {

		String hostnameVerifierProperty = this.getProperty("HostnameVerifier");
		// An absent or empty value, "BrowserCompatible" and "Strict" all give
		// DefaultHostnameVerifier.
		if (isNullOrEmpty(hostnameVerifierProperty)) {
			return new DefaultHostnameVerifier();
		}

		if ("BrowserCompatible".equals(hostnameVerifierProperty)) {
			return new DefaultHostnameVerifier();
		}

		if ("Strict".equals(hostnameVerifierProperty)) {
			return new DefaultHostnameVerifier();
		}

		// Any other value is rejected when useTrustStore runs, not later during configure.
		throw new IllegalArgumentException(String.format("Host Name Verifier with value %s is not found.",
				hostnameVerifierProperty));
	}

	public HttpsConfigurator useKeyStore() {

		keyStore = info.getKeyStore();
		
		// KeyStoreLocation is read only for the log message; the store itself comes already loaded
		// from info.
		if (this.keyStore != null) {

			String keyStoreLocation = getProperty("KeyStoreLocation");
			String pass = this.getProperty("KeyStorePassword");

			if (pass != null) {
				this.keyStorePassword = pass.toCharArray();
			}
			
			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, "Loaded key store for destination " + this.info.getName() + " with path "
						+ keyStoreLocation);
			}
		} else {
			
			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, "Skipped loading of key store for destination " + this.info.getName()
						+ " because there is no key store location or password set");
			}
		}

		return this;
	}

	public void configure(HttpClientBuilderWrapper builder) throws DestinationException {
		try {
			// A malformed URL throws URISyntaxException, which is wrapped in DestinationException
			// below.
			URI destinationUri = new URI(info.getDestinationUrl());

			SSLConnectionSocketFactory sslConnectionSocketFactory = createSSLConnectionSocketFactory();
			int port = destinationUri.getPort();
			String scheme = destinationUri.getScheme();

			ConfigurableSchemePortResolver portResolver = new ConfigurableSchemePortResolver();
			if (port > 0) {
				portResolver.setPortForScheme(scheme, port);
			}

			// Registration order matters: if the destination scheme is itself "http", the later
			// plain factory replaces the SSL one under the same key.
			Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory> create()
					.register(scheme, sslConnectionSocketFactory)
					.register(HTTP, PlainConnectionSocketFactory.getSocketFactory()).build();

			DestinationClientConnectionManager connectionManager = new DestinationClientConnectionManager(registry,
					this.info);
			
			builder.setSchemePortResolver(portResolver);
			builder.setConnectionManager(connectionManager);
			
		} catch (Exception e) {
			// This also wraps an IllegalArgumentException from getSSLContext for an unknown
			// TLSVersion.
			throw new DestinationException(e.getMessage(), e);
		}
	}

	private SSLConnectionSocketFactory createSSLConnectionSocketFactory() throws UnrecoverableKeyException,
			NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
		KeyManager[] keyManagers = createKeyManagers();
		SSLContext ctx = this.getSSLContext();

		if (log.isLoggable(Level.FINE)) {
			log.log(Level.FINE, "Using SSL/TLS protocol version: " + ctx.getProtocol());
		}

		// A null key manager array lets SSLContext fall back to installed providers; a null
		// SecureRandom picks the default source.
		ctx.init(keyManagers, new TrustManager[] { trustManager }, null);

		// Only this authenticator type gets sockets with SSL protocols removed; every other type
		// uses the context's default protocol set.
		boolean useTlsOnly = info.getAuthenticator().getType().equals("InternalSystemAuthentication");
		if (useTlsOnly) {
			return new SSLConnectionSocketFactory(new TlsOnlySSLSocketFactory(ctx.getSocketFactory()), hostnameVerifier);
		}

		return new SSLConnectionSocketFactory(ctx, hostnameVerifier);
	}

	/**
	 * Gets an SSLContext instance based on given TLS/SSL protocol version.
	 * 
	 * @return SSLContext instance specified by protocol
	 * @throws NoSuchAlgorithmException
	 *             In case SSLContext could not be created due to
	 *             NoSuchAlgorithmException
	 */
	protected SSLContext getSSLContext() throws NoSuchAlgorithmException {
		String tlsVersion = this.getProperty("TLSVersion");
		// An absent or empty TLSVersion falls back to "TLS". Subclasses may override this method
		// to choose the context differently.
		if (isNullOrEmpty(tlsVersion)) {
			return SSLContext.getInstance(TLS);
		}

		try {
			return SSLContext.getInstance(tlsVersion);
		} catch (NoSuchAlgorithmException ex) {
			throw new IllegalArgumentException(String.format("Invalid %s property: %s",
					"TLSVersion", tlsVersion), ex);
		}
	}

	private KeyManager[] createKeyManagers() throws UnrecoverableKeyException, KeyStoreException,
			NoSuchAlgorithmException {
		
		// A null return is passed on to ctx.init unchanged.
		if (this.keyStore == null) {
			return null;
		}
		
		KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());

		keyManagerFactory.init(this.keyStore, this.keyStorePassword);

		return keyManagerFactory.getKeyManagers();
	}

	private String getProperty(String name) {
		return this.info.getProperty(name);
	}

	private boolean isNullOrEmpty(String property) {
		return property == null || property.isEmpty();
	}

	/**
	 * Delegates every call to the wrapped factory, then filters protocols on each created socket.
	 * Cipher suite queries pass straight through.
	 */
	private static class TlsOnlySSLSocketFactory extends SSLSocketFactory {

		private final SSLSocketFactory socketfactory;

		TlsOnlySSLSocketFactory(SSLSocketFactory socketfactory) {
			this.socketfactory = socketfactory;
		}

		@Override
		public Socket createSocket() throws IOException {
			return disableSSL(socketfactory.createSocket());
		}

		@Override
		public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
			return disableSSL(socketfactory.createSocket(s, host, port, autoClose));
		}

		@Override
		public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
			return disableSSL(socketfactory.createSocket(host, port));
		}

		@Override
		public Socket createSocket(InetAddress host, int port) throws IOException {
			return disableSSL(socketfactory.createSocket(host, port));
		}

		@Override
		public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException,
				UnknownHostException {
			return disableSSL(socketfactory.createSocket(host, port, localHost, localPort));
		}

		@Override
		public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
				throws IOException {
			return disableSSL(socketfactory.createSocket(address, port, localAddress, localPort));
		}

		@Override
		public String[] getDefaultCipherSuites() {
			return socketfactory.getDefaultCipherSuites();
		}

		@Override
		public String[] getSupportedCipherSuites() {
			return socketfactory.getSupportedCipherSuites();
		}

		// Enables only the supported protocols that are not SSL
		private Socket disableSSL(Socket socket) {
			// A socket that is not an SSLSocket is returned unchanged.
			if (!(socket instanceof SSLSocket)) {
				return socket;
			}

			SSLSocket sslSocket = (SSLSocket) socket;
			List<String> enabledProtocols = new ArrayList<String>();
			// Every supported protocol except those starting with "SSL" is enabled, including ones
			// not enabled by default. For example, supported {SSLv2Hello, SSLv3, TLSv1.2, TLSv1.3}
			// becomes enabled {TLSv1.2, TLSv1.3}.
			for (String protocol : sslSocket.getSupportedProtocols()) {
				if (!protocol.startsWith("SSL")) {
					enabledProtocols.add(protocol);
				}
			}

			sslSocket.setEnabledProtocols(enabledProtocols.toArray(new String[enabledProtocols.size()]));

			return sslSocket;
		}
	}
}
