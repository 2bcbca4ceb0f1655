/*
 * Reads destination configurations, tenant data and keystores by HTTP GET from a configuration
 * server on localhost, and serves them through the ConnectivityConfiguration interface. Each
 * lookup builds a relative URL path, wraps a conversion step in a LocalConfigClientHelper subclass
 * and passes both to readEntityFromLocalConfig, which sends the request through the one shared
 * ConnectivityClient. JSON bodies are parsed with Gson into Properties and wrapped in an anonymous
 * AbstractDestinationConfiguration. Its keystore and truststore getters call back into this client
 * only when they are invoked, using the destination's tenant id and configuration level. Lookups
 * by account first send a separate request that resolves the account to its default tenant.
 */
package com.sap.core.connectivity.apiext.cloud.javaweb.configuration;

import com.google.gson.Gson;
import com.sap.core.connectivity.api.configuration.ConnectivityConfiguration;
import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.api.configuration.NotAuthorizedException;
import com.sap.core.connectivity.apiext.cloud.javaweb.ConnectivityClient;
import com.sap.core.connectivity.apiext.cloud.javaweb.ConnectivityContext;
import com.sap.core.connectivity.apiext.cloud.javaweb.DestinationRuntimeException;
import com.sap.core.tenant.api.Tenant;
import com.sap.engine.lib.xml.util.BASE64Decoder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.security.KeyStore;
import java.security.UnrecoverableKeyException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import org.apache.log4j.Logger;

/**
 * A client that reads destination configuration from the local config service
 * 
 */
public class ConfigurationServiceClient implements ConnectivityConfiguration {

	private static final Logger log = Logger.getLogger(ConfigurationServiceClient.class);

	/**
	 * The port is read from this system property every time getURL builds the server address, so
	 * changing the property affects later requests.
	 */
	private static final String CONFIG_SERVER_PORT_PROPERTY = "config.server.port";
	private static final String CONFIG_SERVER_URL_TEMPLATE = "http://localhost:%s";
	/**
	 * All paths are relative to the server URL, and the first placeholder is always a tenant id.
	 * For example, getConfiguration("abc") under tenant t1 requests
	 * "config/v1/tenant/t1/services/connectivity/abc".
	 */
	private static final String CONFIGURATION_URL_TEMPLATE = "config/v1/tenant/%s/services/connectivity/%s";
	private static final String TENANT_CONFIGURATION_URL_TEMPLATE = "config/v1/tenant/%s/services/connectivity/account/%s";
	private static final String KEYSTORE_URL_TEMPLATE = "config/v1/tenant/%s/services/connectivity/%s/keystore/%s";
	private static final String DEFAULT_TENANT_URL_TEMPLATE = "config/v1/tenant/%s/services/tenant/account/%s";

	/**
	 * Sent in place of a destination name so that the server returns every destination of the
	 * account as one JSON array.
	 */
	private static final String ALL_CONFIGURATIONS_NAME = "*";
	/**
	 * This key is removed from the parsed properties and kept as the configuration level, so it
	 * never shows up in getProperty or getAllProperties.
	 */
	private static final String CONFIGURATION_LEVEL_PROPERTY = "ConfigurationLevel";

	private static final String REQUEST_PROPERTY_ACCEPT = "Accept";
	private static final String REQUEST_PROPERTY_CONTENT_TYPE = "Content-Type";
	private static final String JSON_CONTENT_TYPE = "application/json";
	private static final String REQUEST_METHOD_GET = "GET";

	/**
	 * The timeouts are in milliseconds (30 s to connect, 60 s to read) and are applied to each
	 * connection created by createLocalConfigClient.
	 */
	private static final int REQUEST_CONNECT_TIMEOUT = 30000;
	private static final int REQUEST_READ_TIMEOUT = 60000;

	private static final String KEYSTORE_LOCATION_ERROR_MESSAGE = "Property with key '%s' does not have a valid extension. The allowed extensions are: %s.";
	/**
	 * For destinations with this Authentication value, both store passwords are overwritten with
	 * SECRET, and the key and trust stores come from the keystore factory rather than from the
	 * server.
	 */
	private static final String INTERNAL_SYSTEM_AUTHENTICATION = "InternalSystemAuthentication";
	private static final String SECRET = "secret";

	/**
	 * The pattern is anchored at both ends, so matcher.find() succeeds only when the whole name
	 * matches the character class, not just part of it.
	 */
	private final String pattern = "^([A-Za-z0-9-_]+)$";
	private final String ERR_MESSAGE_WRONG_DEST_NAME = "Destination name: %s is not valid. %s";
	private final String ERR_MESSAGE_EMPTY_DEST_NAME = "Name can not be empty.";
	private final String ERR_MESSAGE_LONG_DEST_NAME = "Name length must not exceed 200 characters.";
	private final String ERR_MESSAGE_INVALID_CHARS_IN_DEST_NAME = "Name may contain only word characters (letters, digits, underscores) and dashes.";

	private final ConnectivityClient localConfigClient;

	/**
	 * The constructor calls two overridable factory methods, so an override in a subclass runs
	 * before that subclass's own fields are initialised.
	 */
	public ConfigurationServiceClient() {
		ConnectivityContext localConfigContext = createLocalConfigContext();
		this.localConfigClient = createLocalConfigClient(localConfigContext);
	}

	protected ConnectivityContext createLocalConfigContext() {
		// The context connects over plain HTTP with no proxy, and returns null for the
		// credentials, socket factory and hostname verifier.
		return new ConnectivityContext() {
			@Override
			public URL getURL() {
				try {
					return new URL(String.format(CONFIG_SERVER_URL_TEMPLATE, getLocalConfigServerPort()));
				} catch (MalformedURLException ex) {
					throw new IllegalStateException(ex);
				}
			}

			@Override
			public Proxy getProxy() {
				return Proxy.NO_PROXY;
			}

			@Override
			public Credentials getCredentials() {
				return null;
			}

			@Override
			public SSLSocketFactory getSSLSocketFactory() {
				return null;
			}

			@Override
			public HostnameVerifier getHostnameVerifier() {
				return null;
			}
		};
	}

	protected String getLocalConfigServerPort() {
		return System.getProperty(CONFIG_SERVER_PORT_PROPERTY);
	}

	protected ConnectivityClient createLocalConfigClient(ConnectivityContext localConfigContext) {
		return new ConnectivityClient(localConfigContext) {
			@Override
			protected HttpURLConnection createConnection(URL url) throws IOException {
				// The base connection is kept and only the two timeouts are added, so a request
				// cannot block without limit.
				HttpURLConnection connection = super.createConnection(url);
				connection.setConnectTimeout(REQUEST_CONNECT_TIMEOUT);
				connection.setReadTimeout(REQUEST_READ_TIMEOUT);
				return connection;
			}
		};

	}

	/***
	 * Get destination configuration on tenant level.
	 * 
	 */
	public DestinationConfiguration getConfiguration(String name) {
		// The name is validated before any request is made, so an invalid name fails with
		// IllegalArgumentException without network traffic.
		validateConfigurationName(name);

		LocalConfigClientHelper<DestinationConfiguration> localConfigHelper = new LocalConfigClientHelper<DestinationConfiguration>() {
			@Override
			protected DestinationConfiguration convertResponse(String body) throws IOException {
				// The tenant id is read when the response is converted, so it is the tenant that
				// is current on the calling thread at that moment.
				return convertToDestinationConfiguration(getTenantId(), body);
			}
		};

		// The result is null when the server answers 404, because executeGet returns null for that
		// status.
		return readEntityFromLocalConfig(localConfigHelper, getConfigurationUrl(name));
	}

	/***
	 * Get destination configuration from an account.
	 * 
	 */
	public DestinationConfiguration getConfiguration(String account, String name) {
		validateConfigurationName(name);

		// This sends an extra request. An unknown account (404) ends here in
		// NotAuthorizedException, before the destination itself is requested.
		final String tenantId = getDefaultTenantId(account);

		LocalConfigClientHelper<DestinationConfiguration> localConfigHelper = new LocalConfigClientHelper<DestinationConfiguration>() {
			@Override
			protected DestinationConfiguration convertResponse(String body) throws IOException {
				return convertToDestinationConfiguration(tenantId, body);
			}
		};

		return readEntityFromLocalConfig(localConfigHelper, getTenantConfigurationUrl(tenantId, name));
	}

	/***
	 * Get all destination configurations from an account.
	 * 
	 */
	public Map<String, DestinationConfiguration> getConfigurations(String account) {
		// No name is validated here. The wildcard name requests all destinations of the account's
		// default tenant.
		final String tenantId = getDefaultTenantId(account);

		LocalConfigClientHelper<Map<String, DestinationConfiguration>> localConfigHelper = new LocalConfigClientHelper<Map<String, DestinationConfiguration>>() {
			@Override
			protected Map<String, DestinationConfiguration> convertResponse(String body) throws IOException {
				return convertToDestinationConfigurationMap(tenantId, body);
			}
		};

		// The result is null on 404. Otherwise it is a map keyed by each destination's Name
		// property.
		return readEntityFromLocalConfig(localConfigHelper, getTenantConfigurationUrl(tenantId, ALL_CONFIGURATIONS_NAME));
	}

	public void clearCache() {
		// no caching mechanism for the current version of apiext
	}

	/**
	 * This method is protected, so a subclass can supply the tenant id instead of the static
	 * Tenant lookup.
	 */
	protected String getTenantId() {
		return Tenant.getId();
	}

	protected String getDefaultTenantId(String account) {
		LocalConfigClientHelper<TenantDataModel> localConfigHelper = new LocalConfigClientHelper<TenantDataModel>() {
			@Override
			protected TenantDataModel convertResponse(String body) throws IOException {
				return convertToTenantDataModel(body);
			}
		};

		TenantDataModel defaultTenant = readEntityFromLocalConfig(localConfigHelper, getDefaultTenantUrl(account));
		if (defaultTenant == null) {
			throw new NotAuthorizedException("The account cannot be found");
		}
		// The tenant's name, not its id, is the value placed in the tenant segment of the later
		// URLs.
		return defaultTenant.getName();
	}

	private String getConfigurationUrl(String name) {
		return String.format(CONFIGURATION_URL_TEMPLATE, getTenantId(), name);
	}

	private String getTenantConfigurationUrl(String tenantId, String name) {
		return String.format(TENANT_CONFIGURATION_URL_TEMPLATE, tenantId, name);
	}

	private String getKeystoreUrl(String tenantId, String level, String name) {
		// The level is lowercased for the path. For example, level "Account", tenant t1 and
		// location ks.jks give
		// "config/v1/tenant/t1/services/connectivity/account/keystore/ks.jks".
		return String.format(KEYSTORE_URL_TEMPLATE, tenantId, level.toLowerCase(), name);
	}

	private String getDefaultTenantUrl(String account) {
		return String.format(DEFAULT_TENANT_URL_TEMPLATE, getTenantId(), account);
	}

	private DestinationConfiguration convertToDestinationConfiguration(String tenantId, String body) {
		Properties properties = new Gson().fromJson(body, Properties.class);
		return convertToDestinationConfiguration(tenantId, properties);
	}

	private Map<String, DestinationConfiguration> convertToDestinationConfigurationMap(String tenantId, String body) {
		Map<String, DestinationConfiguration> destinationConfigurationMap = null;
		// The body is expected to be a JSON array of flat objects, with one object per
		// destination.
		Properties[] propertiesList = new Gson().fromJson(body, Properties[].class);
		if (propertiesList != null) {
			destinationConfigurationMap = new HashMap<String, DestinationConfiguration>(propertiesList.length);

			for (Properties properties : propertiesList) {
				DestinationConfiguration destinationConfiguration = convertToDestinationConfiguration(tenantId, properties);
				// Empty objects convert to null and are skipped. When two entries share a Name,
				// the later one replaces the earlier one in the map.
				if (destinationConfiguration != null) {
					String name = destinationConfiguration.getProperty("Name");
					destinationConfigurationMap.put(name, destinationConfiguration);
				}
			}
		}
		return destinationConfigurationMap;
	}

	private DestinationConfiguration convertToDestinationConfiguration(String tenantId, Properties properties) {
		DestinationConfiguration destinationConfiguration = null;
		// Null or empty properties yield null, and executeGet turns a null conversion result into
		// IllegalStateException.
		if ((properties != null) && !properties.isEmpty()) {
			final String authType = properties.getProperty("Authentication");

			if (INTERNAL_SYSTEM_AUTHENTICATION.equals(authType)) {
				// The parsed Properties are changed in place before the level is removed and
				// before the LDAP conversion, so the forced passwords reach the stored map.
				properties.put("KeyStorePassword", SECRET);
				properties.put("TrustStorePassword", SECRET);
			}

			final String configurationLevel = (String) properties.remove(CONFIGURATION_LEVEL_PROPERTY);

			// The anonymous subclass captures tenantId and authType. Its store getters can later
			// send requests through this client instance.
			destinationConfiguration = new AbstractDestinationConfiguration(enhanceForLDAPContextProperties(properties), configurationLevel) {

				@Override
				public KeyStore getKeyStore() {
					// The location extension is checked before anything is fetched, so an invalid
					// extension fails before any request is made.
					boolean hasValidKeystoreLocationIfProvided = KeyStoreUtil.hasValidKeyStoreLocationIfProvided(getAllProperties());

					if (!hasValidKeystoreLocationIfProvided) {
						throw new IllegalArgumentException(String.format(KEYSTORE_LOCATION_ERROR_MESSAGE, "KeyStoreLocation",
								KeyStoreUtil.ALLOWED_KEYSTORE_EXTESIONS));
					}

					String keyStoreLocation = getProperty("KeyStoreLocation");
					String keyStorePassword = getProperty("KeyStorePassword");

					KeyStore keystore = null;

					// The authType tested here was captured when the destination was built,
					// whereas getTrustStore reads the Authentication property from the map.
					if (INTERNAL_SYSTEM_AUTHENTICATION.equals(authType)) {
						keystore = getDefaultKeystoreFactory().createVmKeystore();
					} else {
						keystore = getKeyStoreFromLocalConfigService(keyStoreLocation, keyStorePassword);
					}

					return keystore;
				}

				@Override
				public KeyStore getTrustStore() {
					final boolean hasValidTrustStoreLocationIfProvided = KeyStoreUtil.hasValidTrustStoreLocationIfProvided(getAllProperties());

					if (!hasValidTrustStoreLocationIfProvided) {
						throw new IllegalArgumentException(String.format(KEYSTORE_LOCATION_ERROR_MESSAGE, "TrustStoreLocation",
								KeyStoreUtil.ALLOWED_TRUSTSTORE_EXTESIONS));
					}

					if (INTERNAL_SYSTEM_AUTHENTICATION.equals(getProperty("Authentication"))) {
						// merge VM truststore and JDK truststore
						KeyStore vmTrustStore = getDefaultKeystoreFactory().createVmTruststore();
						KeyStore jdkTrustStore = getDefaultKeystoreFactory().createJDKTruststore();

						// The JDK truststore is passed first and the VM truststore second to the
						// merge.
						return KeyStoreUtil.mergeTrustStores(jdkTrustStore, vmTrustStore);
					}

					String trustStoreLocation = getProperty("TrustStoreLocation");
					String trustStorePassword = getProperty("TrustStorePassword");

					// if https AND trustStoreLocation property is not provided use JDK truststore
					if (isSecure() && (trustStoreLocation == null)) {
						return getDefaultKeystoreFactory().createJDKTruststore();
					}

					return getKeyStoreFromLocalConfigService(trustStoreLocation, trustStorePassword);
				}

				private KeyStore getKeyStoreFromLocalConfigService(String keyStoreLocation, String keyStorePassword) {
					// A missing or empty location returns null without contacting the server.
					if ((keyStoreLocation == null) || keyStoreLocation.isEmpty()) {
						return null;
					}
					KeyStore keyStore = null;
					try {
						// configurationLevel is the field of AbstractDestinationConfiguration, and
						// it becomes the lowercased level segment of the keystore URL.
						keyStore = ConfigurationServiceClient.this.getKeyStore(tenantId, keyStoreLocation, keyStorePassword, this.configurationLevel);
					} catch (DestinationRuntimeException ex) {
						// Only a DestinationRuntimeException that wraps an IOException caused by
						// UnrecoverableKeyException or BadPaddingException becomes
						// IllegalArgumentException. Every other failure is rethrown unchanged.
						Throwable cause = ex.getCause();
						if (cause instanceof IOException) {
							cause = cause.getCause();
							if ((cause instanceof UnrecoverableKeyException) || (cause instanceof BadPaddingException)) {
								throw new IllegalArgumentException(cause);
							}
						}
						throw ex;
					}
					return keyStore;
				}
			};
		}

		return destinationConfiguration;
	}

	private KeyStore getKeyStore(String tenantId, String keyStoreLocation, String keyStorePassword, String level) {
		LocalConfigClientHelper<KeyStore> localConfigHelper = new LocalConfigClientHelper<KeyStore>() {
			@Override
			protected KeyStore convertResponse(String body) throws IOException {
				// The location and password are captured here, because the location decides the
				// store type and the password unlocks it.
				return convertToKeyStore(body, keyStoreLocation, keyStorePassword);
			}
		};

		return readEntityFromLocalConfig(localConfigHelper, getKeystoreUrl(tenantId, level, keyStoreLocation));
	}

	private KeyStore convertToKeyStore(String body, String keyStoreLocation, String keyStorePassword) throws IOException {
		// The body is a JSON string holding Base64 text. The decoded bytes are loaded as the store
		// type that matches the location's file extension.
		String encodedKeyStore = new Gson().fromJson(body, String.class);
		byte[] keyStore = BASE64Decoder.decode(encodedKeyStore.getBytes("UTF-8"));

		KeyStoreType keyStoreType = KeyStoreUtil.getTypeByPath(keyStoreLocation);
		// A location whose extension maps to no known type is rejected only here, after the
		// content has already been downloaded.
		if (keyStoreType != null) {
			return getDefaultKeystoreFactory().create(keyStoreType, new ByteArrayInputStream(keyStore), keyStorePassword);
		} else {
			throw new IllegalArgumentException("The keystore '" + keyStoreLocation + "' does not have a valid extension. The allowed extensions are: "
					+ KeyStoreUtil.ALLOWED_EXTESIONS.toString());
		}
	}

	private TenantDataModel convertToTenantDataModel(String body) {
		return new Gson().fromJson(body, TenantDataModel.class);
	}

	/**
	 * Only an IOException is logged and wrapped as DestinationRuntimeException.
	 * NotAuthorizedException, IllegalStateException and IllegalArgumentException pass through
	 * unchanged.
	 */
	private final <T> T readEntityFromLocalConfig(LocalConfigClientHelper<T> localConfigHelper, String url) {
		try {
			return localConfigHelper.executeGet(url);
		} catch (IOException ex) {
			log.error(ex);
			throw new DestinationRuntimeException(ex);
		}
	}

	/**
	 * This is an inner class, so each helper sends its request through the enclosing instance's
	 * localConfigClient.
	 */
	private abstract class LocalConfigClientHelper<T> {
		public T executeGet(String uri) throws IOException {
			return localConfigClient.execute(uri, new ConnectivityClient.Operation<T>() {
				@Override
				public T execute(HttpURLConnection connection) throws IOException {
					// The headers and method are set before getResponseCode, because that call
					// sends the request and no changes can be made after it.
					connection.setRequestProperty(REQUEST_PROPERTY_CONTENT_TYPE, JSON_CONTENT_TYPE);
					connection.setRequestProperty(REQUEST_PROPERTY_ACCEPT, JSON_CONTENT_TYPE);
					connection.setRequestMethod(REQUEST_METHOD_GET);

					final int responseCode = connection.getResponseCode();
					// Only a 200 response is converted. A conversion that returns null is treated
					// as an error rather than passed back as null.
					if (responseCode == HttpURLConnection.HTTP_OK) {
						String response = localConfigClient.readResponse(connection);
						T result = convertResponse(response);
						if (result == null) {
							throw new IllegalStateException("Convert http response returned null.");
						}
						return result;
					} else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
						// null will be returned
					} else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
						// For 401, the response body is used as the NotAuthorizedException
						// message.
						String response = localConfigClient.readResponse(connection);
						throw new NotAuthorizedException(response);
					} else {
						String response = localConfigClient.readResponse(connection);
						// Any other status becomes an IOException, which readEntityFromLocalConfig
						// wraps as DestinationRuntimeException.
						throw new IOException(String.format("Http request returned: %d %s", responseCode, response));
					}

					// This line is reached only for 404, which callers see as "not found".
					return null;
				}
			});
		}

		protected abstract T convertResponse(String body) throws IOException;
	}

	/**
	 * This method is protected, so a subclass can replace the factory used for every store that is
	 * created or loaded.
	 */
	protected KeyStoreFactory getDefaultKeystoreFactory() {
		return KeyStoreUtil.DEFAULT_FACTORY;
	}

	/**
	 * The checks run in order: empty, then length, then characters. A 201-character name therefore
	 * fails on length even if it also contains invalid characters.
	 */
	private void validateConfigurationName(String name) {
		if ((name == null) || name.isEmpty()) {
			throw new IllegalArgumentException(String.format(ERR_MESSAGE_WRONG_DEST_NAME, name, ERR_MESSAGE_EMPTY_DEST_NAME));
		}

		if (name.length() > 200) {
			throw new IllegalArgumentException(String.format(ERR_MESSAGE_WRONG_DEST_NAME, name, ERR_MESSAGE_LONG_DEST_NAME));
		}

		// check if destination name contains only word characters (letters, digits, underscores) and dashes.
		Pattern regex = Pattern.compile(pattern);
		Matcher matcher = regex.matcher(name);
		if (!matcher.find()) {
			throw new IllegalArgumentException(String.format(ERR_MESSAGE_WRONG_DEST_NAME, name, ERR_MESSAGE_INVALID_CHARS_IN_DEST_NAME));
		}
	}

	/**
	 * Method could modify destination properties for proper work with LDAP load balancing and fail-over mechanism.
	 * 
	 * @param destinationProperties
	 *            - Contains configuration source destination properties.
	 * @return - Returns configuration source destination properties enhanced for proper work with LDAP load balancing and fail-over mechanism.
	 */
	private static Properties enhanceForLDAPContextProperties(Properties destinationProperties) {
		// LDAP destinations are replaced by their converted properties. Other destinations are
		// returned as the same object.
		if (LdapDestinationUtil.isLdapDestination(destinationProperties)) {
			return LdapDestinationUtil.convertToLDAPContextProperties(destinationProperties);
		}

		return destinationProperties;
	}
}
