/*
 * Builds the TLS setup for one destination's HttpClient and registers it as a connection scheme. A
 * caller first chooses a trust source (useTrustStoreFromDestination or useCustomTrustStore) and
 * may add a client key store (useKeyStoreFromDestination or useCustomKeyStore); each of these
 * returns this, so the calls can be chained. configure then turns the trustManager,
 * hostnameVerifier, keyStore and keyStorePassword fields into an SSLContext and a socket factory,
 * so a trust step must run before it. Most failures are logged and rethrown as
 * DestinationRuntimeException.
 */
package com.sap.core.connectivity.httpdestination.common;

import com.sap.core.connectivity.destinations.configuration.ConfigurationProvider;
import com.sap.core.connectivity.destinations.configuration.DestinationConfigurationException;
import com.sap.core.connectivity.destinations.configuration.DestinationRuntimeException;
import com.sap.core.connectivity.httpdestination.impl.trustmanager.TrustAllManager;
import com.sap.core.connectivity.httpdestination.impl.trustmanager.TrustMultipleTruststoreManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.params.HttpParams;
import org.apache.log4j.Logger;

public class HttpsConfigurator {
	/**
	 * Resolved once from java.home; for example, java.home=/opt/jdk gives
	 * /opt/jdk/lib/security/cacerts.
	 */
	private static final String JDK_TRUSTSTORE_PATH = System.getProperty("java.home") + "/lib/security/cacerts";
	private static final Logger log = Logger.getLogger(HttpsConfigurator.class);

	private final HttpDestinationInfo info;
	private final ConfigurationProvider configurationProvider;

	private KeyStore keyStore;
	private char[] keyStorePassword;
	private TrustManager trustManager;
	private X509HostnameVerifier hostnameVerifier;

	/**
	 * These package-private accessors let code in the same package inspect the chosen trust
	 * manager and replace the JDK path, because loadJDKTrustStore goes through
	 * getJdkTruststorePath rather than the constant.
	 */
	TrustManager getTrustManager() {
		return trustManager;
	}

	String getJdkTruststorePath() {
		return JDK_TRUSTSTORE_PATH;
	}

	public HttpsConfigurator(HttpDestinationInfo info, ConfigurationProvider configurationProvider) {
		this.info = info;
		this.configurationProvider = configurationProvider;
	}

	public HttpsConfigurator useTrustStoreFromDestination() {
		// With TrustAll set, certificates and host names are both accepted without checks, and the
		// trust store and HostnameVerifier properties are ignored.
		if (isTrustAll()) {
			trustManager = new TrustAllManager();
			hostnameVerifier = SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER;
		} else {
			trustManager = createTrustManager();
			// This call is outside any try block, so an unknown HostnameVerifier value escapes as
			// IllegalArgumentException; useCustomTrustStore wraps the same error in
			// DestinationRuntimeException.
			hostnameVerifier = createHostnameVerifier();
		}
		return this;
	}

	private boolean isTrustAll() {
		return Boolean.parseBoolean(getProperty(ConfigurationKeys.TRUST_ALL));
	}

	private TrustManager createTrustManager() {
		try {
			// The destination store is added before the JDK store, and
			// TrustMultipleTruststoreManager combines the two.
			if (!isTrustConfigured()) {
				return createTrustManagerFromDefaultJDKTrustStore();
			}
			List<X509TrustManager> trustManagers = new ArrayList<X509TrustManager>();
			trustManagers.add(createTrustManagerFromDestinationConfiguration());
			trustManagers.add(createTrustManagerFromDefaultJDKTrustStore());
			return new TrustMultipleTruststoreManager(trustManagers.toArray(new X509TrustManager[] {}));
		} catch (Exception e) {
			log.error(e);
			throw new DestinationRuntimeException(e);
		}
	}

	private boolean isTrustConfigured() {
		String trustStoreLocation = getProperty(ConfigurationKeys.DESTINATION_TRUST_STORE_LOCATION);
		return !isNullOrEmpty(trustStoreLocation);
	}

	private X509TrustManager createTrustManagerFromDestinationConfiguration()
			throws DestinationConfigurationException, GeneralSecurityException {
		String trustStoreLocation = getProperty(ConfigurationKeys.DESTINATION_TRUST_STORE_LOCATION);
		String trustStorePassword = getProperty(ConfigurationKeys.DESTINATION_TRUST_STORE_PASSWORD);
		// The configuration provider resolves the store from the destination name, the location,
		// the password and the destination's configuration level.
		KeyStore destinationTrustStore = configurationProvider.getKeyStore(info.getName(), trustStoreLocation,
				trustStorePassword, info.getConfigurationLevel());
		return createTrustManager(destinationTrustStore);
	}

	private X509TrustManager createTrustManagerFromDefaultJDKTrustStore() throws IOException, GeneralSecurityException {
		KeyStore jdkTrustStore = loadJDKTrustStore();
		return createTrustManager(jdkTrustStore);
	}

	private KeyStore loadJDKTrustStore() throws IOException, GeneralSecurityException {
		KeyStore jdkTrustStore = KeyStore.getInstance(KeyStore.getDefaultType());
		InputStream instream = new FileInputStream(getJdkTruststorePath());
		try {
			// A null password loads the JDK store without its integrity check; the finally block
			// closes the file even when loading fails.
			jdkTrustStore.load(instream, null);
		} finally {
			instream.close();
		}
		return jdkTrustStore;
	}

	public HttpsConfigurator useCustomTrustStore(KeyStore trustStore, boolean useDefaultJdkTrustStore) {
		try {
			if (isTrustAll()) {
				trustManager = new TrustAllManager();
				hostnameVerifier = SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER;
			} else {
				if (useDefaultJdkTrustStore) {
					// The caller's store comes first and the JDK cacerts second, in the same order
					// that createTrustManager(KeyStore...) builds them.
					trustManager = createTrustManagerFromMultipleKeyStores(trustStore, loadJDKTrustStore());
				} else {
					trustManager = createTrustManager(trustStore);
				}
				hostnameVerifier = createHostnameVerifier();
			}
			return this;
		} catch (Exception e) {
			log.error(e);
			throw new DestinationRuntimeException(e);
		}
	}

	private X509TrustManager createTrustManagerFromMultipleKeyStores(KeyStore... trustStores)
			throws NoSuchAlgorithmException, KeyStoreException {
		List<X509TrustManager> trustManagers = new ArrayList<X509TrustManager>();
		for (KeyStore trustStore : trustStores) {
			// Builds one trust manager per store, keeping the argument order.
			trustManagers.add(createTrustManager(trustStore));
		}
		return new TrustMultipleTruststoreManager(trustManagers.toArray(new X509TrustManager[] {}));
	}

	private X509TrustManager createTrustManager(KeyStore truststore) throws NoSuchAlgorithmException, KeyStoreException {
		TrustManagerFactory tmfactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmfactory.init(truststore);
		TrustManager[] trustManagers = tmfactory.getTrustManagers();
		// Only the first manager from the default-algorithm factory is used, and it is cast to
		// X509TrustManager; the method returns null if the factory returns none.
		if (trustManagers != null && trustManagers.length > 0) {
			return (X509TrustManager) trustManagers[0];
		}
		return null;
	}

	private X509HostnameVerifier createHostnameVerifier() {
		String hostnameVerifierProperty = getProperty(ConfigurationKeys.DESTINATION_HOSTNAME_VERIFIER);
		// Matching is exact, so "strict" in lower case throws, while "Strict" or an empty value
		// gives the strict verifier.
		if (isNullOrEmpty(hostnameVerifierProperty)) {
			return SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
		} else {
			if (ConfigurationKeys.DESTINATION_BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.equals(hostnameVerifierProperty)) {
				return SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
			} else if (ConfigurationKeys.DESTINATION_STRICT_HOSTNAME_VERIFIER.equals(hostnameVerifierProperty)) {
				return SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
			} else {
				throw new IllegalArgumentException(String.format("Host Name Verifier with value %s is not found.",
						hostnameVerifierProperty));
			}
		}
	}

	public HttpsConfigurator useKeyStoreFromDestination() {
		try {
			String keyStoreLocation = getProperty(ConfigurationKeys.DESTINATION_KEY_STORE_LOCATION);
			String keyStorePass = getProperty(ConfigurationKeys.DESTINATION_KEY_STORE_PASSWORD);
			// A key store is loaded only when the location is non-empty and the password is
			// non-null; an empty password string still loads, giving an empty char array. When
			// skipped, keyStore keeps whatever an earlier call set.
			if (!(isNullOrEmpty(keyStoreLocation) || keyStorePass == null)) {

				keyStore = configurationProvider.getKeyStore(info.getName(), keyStoreLocation, keyStorePass,
						info.getConfigurationLevel());
				keyStorePassword = keyStorePass.toCharArray();
				if (log.isDebugEnabled()) {
					log.debug("Loaded key store for destination " + info.getName() + " with path " + keyStoreLocation);
				}

			} else {
				if (log.isDebugEnabled()) {
					log.debug("Skipped loading of key store for destination " + info.getName()
							+ " because there is no key store location or password set");
				}
			}
			return this;
		} catch (Exception e) {
			log.error(e);
			throw new DestinationRuntimeException(e);
		}
	}

	public HttpsConfigurator useCustomKeyStore(KeyStore customKeyStore, char[] customKeyStorePassword) {
		// Nothing is loaded here; a null key store later means the TLS handshake offers no client
		// certificate.
		this.keyStore = customKeyStore;
		this.keyStorePassword = customKeyStorePassword;

		return this;
	}

	public void configure(HttpClient httpClient) {
		try {
			// The key store, possibly null, is handed to the destination info before the socket
			// factory is built.
			this.info.setKeyStore(this.keyStore);

			// Only an authenticator of type InternalSystemAuthentication gets the factory that
			// strips SSL protocol versions.
			boolean useTlsOnly = this.info.getAuthenticator().getType().equals(ConfigurationKeys.INTERNAL_SYSTEM_AUTHENTICATION);
			SSLSocketFactory socketFactory = createSSLSocketFactory(useTlsOnly);
			Scheme scheme = createSchemeFromSocketFactory(info.getDestinationUrl(), socketFactory);

			// The scheme is registered under the URL's scheme name, and the registry replaces any
			// scheme already registered with that name.
			httpClient.getConnectionManager().getSchemeRegistry().register(scheme);
		} catch (Exception e) {
			log.error(e);
			throw new DestinationRuntimeException(e);
		}
	}

	private Scheme createSchemeFromSocketFactory(String destinationUrl, SSLSocketFactory socketFactory)
			throws URISyntaxException {
		URI uri = new URI(destinationUrl);
		int port = uri.getPort();
		if (port == -1) {
			port = 443;
		}
		return new Scheme(uri.getScheme(), port, socketFactory);
	}

	private SSLSocketFactory createSSLSocketFactory(boolean tlsOnly) throws NoSuchAlgorithmException,
			UnrecoverableKeyException, KeyStoreException, KeyManagementException {
		KeyManager[] keyManagers = createKeyManagers();
		SSLContext ctx = SSLContext.getInstance("TLS");
		// Null key managers mean no client certificate; the null SecureRandom makes the context
		// use its default source.
		ctx.init(keyManagers, new TrustManager[] { trustManager }, null);
		if (tlsOnly) {
			return new TlsOnlySSLSocketFactory(ctx, hostnameVerifier);
		} else {
			return new SSLSocketFactory(ctx, hostnameVerifier);
		}
	}

	private KeyManager[] createKeyManagers() throws UnrecoverableKeyException, KeyStoreException,
			NoSuchAlgorithmException {
		if (keyStore == null) {
			return null;
		}
		KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		// keyStorePassword also serves as the password for recovering the private keys in the
		// store.
		keyManagerFactory.init(keyStore, keyStorePassword);
		return keyManagerFactory.getKeyManagers();
	}

	private String getProperty(String name) {
		return info.getProperties().getProperty(name);
	}

	private boolean isNullOrEmpty(String property) {
		return property == null || property.isEmpty();
	}

	/**
	 * Socket factory that enables only non-SSL (TLS) protocols on created sockets.
	 */
	private static class TlsOnlySSLSocketFactory extends SSLSocketFactory {

		/**
		 * The plain JSSE factory from the same context, used so that each socket can be adjusted
		 * before it is returned.
		 */
		private final javax.net.ssl.SSLSocketFactory socketfactory;

		TlsOnlySSLSocketFactory(SSLContext ctx, X509HostnameVerifier hostnameVerifier) {
			super(ctx, hostnameVerifier);
			socketfactory = ctx.getSocketFactory();
		}

		@Override
		public Socket createSocket() throws IOException {
			return disableSSL(socketfactory.createSocket());
		}

		@Override
		public Socket createSocket(HttpParams params) throws IOException {
			return disableSSL(socketfactory.createSocket());
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
				UnknownHostException {
			// This path layers TLS over an existing connection; the host name is then checked with
			// the configured verifier, which throws on a mismatch.
			Socket sslSocket = disableSSL(socketfactory.createSocket(socket, host, port, autoClose));
			if (sslSocket instanceof SSLSocket) {
				getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
			}
			return sslSocket;
		}

		private Socket disableSSL(Socket socket) {
			if (!(socket instanceof SSLSocket)) {
				return socket;
			}
			SSLSocket sslSocket = (SSLSocket) socket;
			List<String> enabledProtocols = new ArrayList<String>();
			for (String protocol : sslSocket.getSupportedProtocols()) {
				// Filtering is by name prefix: supported {SSLv3, SSLv2Hello, TLSv1, TLSv1.2}
				// leaves {TLSv1, TLSv1.2} enabled.
				if (!protocol.startsWith("SSL")) {
					enabledProtocols.add(protocol);
				}
			}
			sslSocket.setEnabledProtocols(enabledProtocols.toArray(new String[enabledProtocols.size()]));
			return sslSocket;
		}
	}

}
