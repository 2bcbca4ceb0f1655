/*
 * Turns a named destination from the platform connectivity configuration into a ready
 * HttpURLConnection. A shared static ConnectivityConfiguration reference is set and cleared by the
 * bind and unbind methods, or filled lazily in a non-OSGi runtime. getDestinationConfiguration
 * reads from that reference, and getDestinationProperties checks the destination's properties for
 * its authentication type and packs them into a DestinationDescriptor. getHttpUrlConnection builds
 * the URL and opens the connection, through the on-premise proxy from environment variables when
 * the proxy type asks for it. It then installs TLS key and trust material for https URLs and adds
 * a Basic Authorization header, and every failure surfaces as a ConnectivityException.
 */
package com.sap.core.jpaas.security.utils.connectivity;

import com.sap.core.connectivity.api.configuration.ConnectivityConfiguration;
import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.jpaas.security.utils.Base64;
import com.sap.core.jpaas.security.utils.RuntimeUtils;
import com.sap.core.jpaas.security.utils.umhelper.UserGroupsFactory;
import com.sap.core.tenant.api.Tenant;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the shared connectivity configuration reference.
 * The reference listeners are bindConnectivityConfiguration and unbindConnectivityConfiguration.
 */
public class ConnectivityConfigurationUtil {

	/**
	 * Used both to URL-encode query parameter values and to turn the Basic credentials into bytes.
	 */
	private static final String UTF_8 = "UTF-8";
	private static final Logger LOGGER = LoggerFactory.getLogger(ConnectivityConfigurationUtil.class);

	/**
	 * Compared with startsWith against the destination URL, so the match is case-sensitive.
	 */
	static final String HTTPS_URL_PREFIX = "https";
	/**
	 * Property names and authentication type values below are matched exactly against the
	 * destination configuration's properties.
	 */
	static final String AUTHENTICATION_TYPE_CLIENT_CERT = "ClientCertificateAuthentication";
	/**
	 * Request header sent only on on-premise connections; it carries the current tenant's account
	 * name.
	 */
	static final String CONNECIVITY_ONPREMISE_ACCOUNT_HEADER = "SAP-Connectivity-ConsumerAccount";
	static final String AUTHENTICATION_TYPE_BASIC = "BasicAuthentication";
	static final String AUTHENTICATION_TYPE_NONE = "NoAuthentication";
	static final String DESTINATION_PROP_PASSWORD = "Password";
	static final String DESTINATION_PROP_USER = "User";
	static final String DESTINATION_PROP_KEYSTORE_PASSWORD = "KeyStorePassword";
	static final String DESTINATION_PROXY_TYPE_ONPREMISE = "OnPremise";
	static final String DESTINATION_PROP_PROXY_TYPE = "ProxyType";
	static final String DESTINATION_PROP_AUTHENTICATION = "Authentication";
	static final String AUTHORIZATION = "Authorization";
	static final String DESTINATION_PROP_URL = "URL";
	/**
	 * Cached from the HC_OP_HTTP_PROXY_HOST environment variable on first on-premise use; null
	 * means not read yet, so an unset variable is read again on each call.
	 */
	private static String onPremiseProxyHost;
	/**
	 * Zero means not resolved; a missing or non-numeric environment value leaves it at zero, so
	 * the variable is parsed again on each later call.
	 */
	private static int onPremiseProxyPort = 0;
	
	/**
	 * Shared by all callers and all instances; written by both bind/unbind pairs and by the
	 * non-OSGi lazy init, and read by getDestinationConfiguration.
	 */
	private static ConnectivityConfiguration connectivityConfiguration;
	
	/**
	 * Use {@link ConnectivityConfigurationUtil#bindConnectivityConfiguration2(ConnectivityConfiguration)} instead of this one
	 */
	@Deprecated
	public static void bindConnectivityConfiguration(ConnectivityConfiguration connectivityConfiguration) {
		// Replaces any reference bound earlier.
		ConnectivityConfigurationUtil.connectivityConfiguration = connectivityConfiguration;
	}

	/**
	 * Use {@link ConnectivityConfigurationUtil#unbindConnectivityConfiguration2(ConnectivityConfiguration)} instead of this one
	 */	
	@Deprecated
	public static void unbindConnectivityConfiguration(ConnectivityConfiguration connectivityConfiguration) {
		// The argument is ignored; the shared reference is cleared whichever configuration is
		// being unbound.
		ConnectivityConfigurationUtil.connectivityConfiguration = null;
	}
	
	/**
	 * Instance form of the bind listener, but it writes the static field, so binding through any
	 * instance changes what every static caller sees.
	 */
	public void bindConnectivityConfiguration2(ConnectivityConfiguration connectivityConfiguration) {
		ConnectivityConfigurationUtil.connectivityConfiguration = connectivityConfiguration;
	}

	/**
	 * Like the static form, it ignores its argument and always clears the shared reference.
	 */
	public void unbindConnectivityConfiguration2(ConnectivityConfiguration connectivityConfiguration) {
		ConnectivityConfigurationUtil.connectivityConfiguration = null;
	}
	
	/**
	 * Same as the full overload with no URL suffix and no query parameters.
	 */
	public static HttpURLConnection getHttpUrlConnection(String destinationName) throws ConnectivityException{
		return getHttpUrlConnection(destinationName, null, null);
	}
	
	public static HttpURLConnection getHttpUrlConnection(String destinationName, String urlSuffix) throws ConnectivityException {
		return getHttpUrlConnection(destinationName, urlSuffix, null);
	}
	
	
	/**
	 * Resolves the destination, builds the URL, opens the connection, then sets TLS material and
	 * credentials; openConnection does not connect, so the caller can still set the method and
	 * headers.
	 */
	public static HttpURLConnection getHttpUrlConnection(String destinationName, String urlSuffix, Map<String, String> queryParameters) throws ConnectivityException{
		LOGGER.debug("Getting HttpURLConnection for destination [{}], with URL suffix [{}] and queryParameters [{}]", new Object[] { destinationName, urlSuffix,
				queryParameters });

		// A missing, unsupported or incomplete destination throws here, before any connection
		// object exists.
		DestinationDescriptor destination = getDestinationProperties(destinationName);
		
		HttpURLConnection connection = null;
		try {
			String finalURL = buildRequestLine(destination.getUrl(), urlSuffix, queryParameters);
			URL url = new URL(finalURL);
			// On-premise destinations go through an explicit HTTP proxy plus the account header;
			// any other proxy type uses the JVM's default proxy selection.
			if("OnPremise".equals(destination.getProxyType())){
				connection = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(getOnPremiseProxyHost(),getOnPremiseProxyPort())));
				connection.addRequestProperty(CONNECIVITY_ONPREMISE_ACCOUNT_HEADER, Tenant.getAccountName());
				LOGGER.debug("Created Url Connection to destination [{}] with proxy: [{}:{}]", new Object[] { url, onPremiseProxyHost, onPremiseProxyPort});
				LOGGER.debug("Added header 'SAP-Connectivity-ConsumerAccount' with value [{}]]", Tenant.getAccountName());
			} else {
				connection = (HttpURLConnection) url.openConnection();
				LOGGER.debug("Created Url Connection to destination [{}] with system proxy settings", destination.getUrl());
			}
			// The socket factory must be set before the connection connects; the cast relies on
			// the JDK returning an HttpsURLConnection for https URLs.
			if(destination.getUrl().startsWith(HTTPS_URL_PREFIX)){
				addSSLProperties((HttpsURLConnection)connection, destination);
			}
		} catch (MalformedURLException e) {
			throw new ConnectivityException("Could not use location url: " + destination.getUrl(), e);
		} catch (IOException e) {
			throw new ConnectivityException("Communication error during the attempt to open connection to url: " + destination.getUrl(), e);
		}
		// Only the basic-auth constructor stores the authentication type, so certificate and
		// no-auth descriptors never get this header. Example: user "user" and password "pw" give
		// "Basic " plus the Base64 of the UTF-8 bytes of "user:pw".
		if(AUTHENTICATION_TYPE_BASIC.equals(destination.getAuthenticationType())){
			String authorizationValue= destination.getUserName() + ":" + destination.getPassword();
			connection.setRequestProperty(AUTHORIZATION, "Basic " + Base64.encode(authorizationValue.getBytes(Charset.forName(UTF_8))));
		}
		LOGGER.debug("Created HttpURLConnection for destination [{}], with URL suffix [{}] and queryParameters [{}]", new Object[] { destinationName, urlSuffix,
				queryParameters });
		return connection;
	}
	
	/**
	 * Reads URL, Authentication and ProxyType, then checks the credentials the authentication type
	 * requires; a missing Authentication property falls to the final branch and throws.
	 */
	public static DestinationDescriptor getDestinationProperties(String destinationName) throws ConnectivityException {

		LOGGER.debug("Getting DestinationDescriptor for destination [{}]", destinationName);

		initConnectivityConfigurationNonOSGIRuntime();
		
		DestinationConfiguration destinationCfg = getDestinationConfiguration(destinationName);
		String url = destinationCfg.getProperty(DESTINATION_PROP_URL);
		String authenticationType = destinationCfg.getProperty(DESTINATION_PROP_AUTHENTICATION);
		String proxyType = destinationCfg.getProperty(DESTINATION_PROP_PROXY_TYPE);

		DestinationDescriptor toReturn = null;

		if (AUTHENTICATION_TYPE_BASIC.equals(authenticationType)) {
			String userName = destinationCfg.getProperty(DESTINATION_PROP_USER);
			String password = destinationCfg.getProperty(DESTINATION_PROP_PASSWORD);
			// Empty strings are rejected along with null here, whereas the certificate branch
			// rejects only a null keystore password.
			if (userName == null || userName.equals("") || password == null || password.equals("")) {
				throw new ConnectivityException("No user name or passowrd defined for destination: " + destinationName);
			}
			// The trust store may be null, in which case the TLS setup falls back to default trust
			// managers.
			KeyStore trustStore = destinationCfg.getTrustStore();
			toReturn = new DestinationDescriptor(destinationName, url, userName, password, proxyType, trustStore, authenticationType);
			LOGGER.debug("Destination configuration for authenticatio type basic loaded [{}]", toReturn);

		} else if (AUTHENTICATION_TYPE_CLIENT_CERT.equals(authenticationType)) {
			KeyStore keyStore = destinationCfg.getKeyStore();
			KeyStore trustStore = destinationCfg.getTrustStore();
			String keyStorePassword = destinationCfg.getProperty(DESTINATION_PROP_KEYSTORE_PASSWORD);
			if (keyStore == null) {
				throw new ConnectivityException("No Keystore defined for destination: " + destinationName);
			}

			if (keyStorePassword == null) {
				throw new ConnectivityException("No Keystore password defined for destination: " + destinationName);
			}
			toReturn = new DestinationDescriptor(destinationName, url, proxyType, keyStore, trustStore, keyStorePassword);
			LOGGER.debug("Destination configuration for authentication type client cert loaded [{}]", toReturn);
		} else if (AUTHENTICATION_TYPE_NONE.equals(authenticationType)) {
			// No keystore or trust store, so an https URL still gets a fresh TLS context built
			// from default managers.
			toReturn = new DestinationDescriptor(destinationName, url, proxyType, null, null, null);
			LOGGER.debug("Destination configuration for authenticatio type none [{}]", toReturn);
		} else {
			// With no Authentication property the message reads "Authentication type null not
			// supported".
			throw new ConnectivityException("Authentication type " + authenticationType + " not supported");
		}
		LOGGER.debug("Done getting DestinationDescriptor for destination [{}]. Result is [{}]", destinationName, toReturn);

		return toReturn;
	}
	
	/**
	 * Throws instead of returning null, with separate messages for an unavailable configuration
	 * and an unknown destination name.
	 */
	public static DestinationConfiguration getDestinationConfiguration(String destinationName) throws ConnectivityException {
		initConnectivityConfigurationNonOSGIRuntime();
		if (connectivityConfiguration != null) {
			DestinationConfiguration destinationCfg = connectivityConfiguration.getConfiguration(destinationName);
			if (destinationCfg == null) {
				LOGGER.debug("Destination with name [{}] does not exist", destinationName);
				throw new ConnectivityException("No destination configured for [" + destinationName + "]");
			}
			return destinationCfg;
		} else {
			throw new ConnectivityException("Could not obtain reference to connectivity - cannot retrieve destination details");
		}
	}

	private static String buildRequestLine(String destinationUrl, String urlSuffix, Map<String, String> queryParameters) {

		LOGGER.debug(("Building request line. URL from destination is [{}], added suffix is [{}], query parameters to add [{}]"), new Object[] { destinationUrl, urlSuffix, queryParameters });

		// A '?' in the suffix is refused so the query string comes only from the map, whose values
		// are always encoded.
		if (urlSuffix != null && urlSuffix.contains("?")) {
			throw new IllegalArgumentException("Question mark is not a valid in URL suffix. Use the 'queryParameters' parameter if you want to provide query parameters");
		}

		// The suffix is appended with no separator, so the caller supplies any leading slash.
		StringBuilder urlBuilder = new StringBuilder(destinationUrl);

		if (urlSuffix != null) {
			urlBuilder.append(urlSuffix);
		}

		if (queryParameters != null && queryParameters.size() > 0) {

			urlBuilder.append("?");
			Iterator<String> keys = queryParameters.keySet().iterator();
			while (keys.hasNext()) {
				// Keys are appended unencoded; only values go through URLEncoder.
				String key = keys.next();
				urlBuilder.append(key);
				urlBuilder.append("=");
				try {
					urlBuilder.append(URLEncoder.encode(queryParameters.get(key), UTF_8));
				} catch (UnsupportedEncodingException e) {
					// should never happen but still...
					throw new IllegalStateException("Encoding " + UTF_8 + " is not supported", e);
				}
				// '&' goes only between pairs, never after the last one.
				if (keys.hasNext()) {
					urlBuilder.append("&");
				}
			}
		}
		String result = urlBuilder.toString();
		LOGGER.debug("Built request line: [{}]", result);
		return result;
	}

	/**
	 * Builds a new TLS context for each connection; a null manager array makes SSLContext.init use
	 * the installed default for that side.
	 */
	private static void addSSLProperties(HttpsURLConnection connection, DestinationDescriptor destination) throws ConnectivityException {

		LOGGER.debug("Configuring SSL properties for destination [{}]", destination.getDestinationName());

		try {
			KeyStore keystore = destination.getKeyStore();
			KeyStore trustStore = destination.getTrustStore();
			if (keystore == null && trustStore == null) {
				LOGGER.debug("No keystore and trust store defined for destination [{}]. Will not configure any SSL settings.", destination.getDestinationName());
			}

			SSLContext sslContext = SSLContext.getInstance("TLS");
			TrustManager[] trustManagers = null;
			if (trustStore != null) {
				TrustManagerFactory tmfactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmfactory.init(trustStore);
				trustManagers = tmfactory.getTrustManagers();
				LOGGER.debug("Configured custom trust store for destination [{}]", destination.getDestinationName());
			}

			KeyManager[] keyManagers = null;
			if (keystore != null) {
				KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				// For certificate destinations getDestinationProperties has already rejected a
				// null keystore password; the same password unlocks the store and its keys.
				keyManagerFactory.init(keystore, destination.getKeyStorePassword().toCharArray());
				keyManagers = keyManagerFactory.getKeyManagers();
				LOGGER.debug("Configured custom keystore store for destination [{}]", destination.getDestinationName());
			}

			// A null SecureRandom makes the context use the default source of randomness.
			sslContext.init(keyManagers, trustManagers, null);

			connection.setSSLSocketFactory(sslContext.getSocketFactory());
			LOGGER.debug("Done configuring SSL properties for destination [{}]", destination.getDestinationName());
			
		} catch (NoSuchAlgorithmException e) {
			throw new ConnectivityException(e.getMessage(), e);
		} catch (KeyStoreException e) {
			throw new ConnectivityException(e.getMessage(), e);
		} catch (UnrecoverableKeyException e) {
			throw new ConnectivityException(e.getMessage(), e);
		} catch (KeyManagementException e) {
			throw new ConnectivityException(e.getMessage(), e);
		}

	}
	
	private static String getOnPremiseProxyHost(){
		// The cached value is trusted once non-null, so later changes to the environment are not
		// seen.
		if (onPremiseProxyHost == null) {
			onPremiseProxyHost = System.getenv("HC_OP_HTTP_PROXY_HOST");
			LOGGER.debug("Resolved scc proxy host to [{}]", onPremiseProxyHost);
		}
		return onPremiseProxyHost;
	}
	
	private static int getOnPremiseProxyPort() {
		// Reads and parses the variable only while the cached port is still zero; a failed parse
		// is logged and zero is returned.
		if (onPremiseProxyPort == 0) {
			String proxyPortValue = System.getenv("HC_OP_HTTP_PROXY_PORT");
			try {
				onPremiseProxyPort = Integer.parseInt(proxyPortValue);
				LOGGER.debug("Resolved scc proxy port to [{}]", onPremiseProxyPort);

			} catch (NumberFormatException nfe) {
				LOGGER.debug("Invalid value of onpremise proxy port: [" + proxyPortValue + "]", nfe);
			}
		}
		return onPremiseProxyPort;
	}
	
	/**
	 * If the runtime is non-OSGi, get the connectivity configuration using the user group factory
	 */
	private static void initConnectivityConfigurationNonOSGIRuntime() {
		// Fills the reference only when nothing is bound, so a bound reference always takes
		// precedence; this runs on every lookup.
		if(connectivityConfiguration==null && RuntimeUtils.isRunningInNonOsgi()){
			connectivityConfiguration = UserGroupsFactory.getConnectivityConfiguration();
		}
	}
}
