/*
 * Fetches tenant configuration from a configuration service on localhost over HTTP GET, with the
 * port taken from the system property config.server.port. Each public entry point follows the same
 * path: build a URL from a template, configure a connection with fixed timeouts and a JSON Accept
 * header, connect, check the status, read the body, and disconnect in a finally block. SAML2
 * responses are JSON wrappers whose byte content is decoded as UTF-8. UM responses become a map of
 * trimmed values, and alias lookups return the name field of the parsed tenant data. Statuses that
 * mean "not available" yield null, and any other non-200 status raises an IOException.
 */
package com.sap.core.jpaas.security.utils;

import com.sap.core.jpaas.security.utils.gson.GsonParserFactory;
import com.sap.core.tenant.common.TenantData;
import com.sap.security.neo.local.dev.utils.ContentData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Accessor for Domain DB configuration data for a given tenant id
 * 
 */
public class TenantConfigurationReader {

	/**
	 * Timeouts in milliseconds that prepareConnection applies to every request: 2 s to connect and
	 * 15 s to wait for data.
	 */
	static final int DEFAULT_CONNECTION_TIMEOUT = 2000;
	static final int DEFAULT_SOCKET_TIMEOUT = 15000;
	static final String APPLICATION_JSON = "application/json";

	static final String HTTP_HEADER_ACCEPT = "Accept";
	static final String HTTP_METHOD_GET = "GET";

	private static final Logger LOGGER = LoggerFactory.getLogger(TenantConfigurationReader.class);

	/**
	 * In each template the first %s is the port from config.server.port; if that property is
	 * unset, the text "null" ends up in the port position. The second %s is the tenant id or
	 * alias, inserted as given.
	 */
	static final String GET_SAML2_CONFIGURATION_DEFAULT_TENANT_REQUEST = "http://localhost:%s/config/v1/services/security/saml2_cfg.json";
	static final String GET_SAML2_CONFIGURATION_REQUEST = "http://localhost:%s/config/v1/tenant/%s/services/security/saml2_cfg.json";
	static final String GET_UM_CONFIGURATION_REQUEST = "http://localhost:%s/config/v1/tenant/%s/services/security/um_cfg.props";
	static final String GET_TENANT_BY_ALIAS_REQUEST = "http://localhost:%s/config/v1/services/tenant/%s";
	/**
	 * Example: status 500 for um_cfg.props and tenant t1 gives "Error getting configuration
	 * [um_cfg.props] for tenant [t1]; response code: 500; response message: Server Error".
	 */
	static final String CONFIGURATION_REQUEST_ERROR_MESSAGE_TEMPLATE = "Error getting configuration [%s] for tenant [%s]; response code: %s; response message: %s";

	static final String UM_CONFIGURATION = "um_cfg.props";
	static final String SAML2_CONFIGURATION = "saml2_cfg.json";

	static final String LOCAL_CONFIGURATION_SERVICE_PORT_PROP = "config.server.port";

	static final String UTF_8 = "UTF-8";
	/**
	 * Only VM properties whose names start with this prefix are forwarded as request headers by
	 * getUMConfiguration.
	 */
	private static final String UM_CONFIGURATION_PROPERTY_NAMESPACE = "com.sap.cloud.security.um.";

	/**
	 * Retrieves the SAML2 configuration of a given tenant id
	 * 
	 * @param tenantId
	 *            tenant id that defines the tenant that is being retrieved
	 * @return SAML2 configuration in JSON format
	 * @throws IOException
	 *             if the configuration could not be accessed
	 */
	public static String getConfiguration(String tenantId) throws IOException {
		URL requestUrl;
		// A malformed URL is wrapped so that callers only have to handle IOException.
		try {
			requestUrl = prepareSamlRequestUrl(tenantId);
		} catch (MalformedURLException e) {
			throw new IOException("Cannot construct configuration request url", e);
		}
		HttpURLConnection connection = null;
		try {
			connection = prepareConnection(requestUrl);
			connection.connect();
			// A 404 or 401 status gives null rather than an exception; the finally block still
			// disconnects.
			if (!checkConfigurationRequestStatus(SAML2_CONFIGURATION, tenantId, connection)) {
				return null;
			}
			return readConfiguration(connection);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	static URL prepareSamlRequestUrl(String tenantId) throws MalformedURLException {
		String port = System.getProperty(LOCAL_CONFIGURATION_SERVICE_PORT_PROP);
		String urlString;
		// A null tenant selects the path without a tenant segment, which the service treats as the
		// default tenant.
		if (tenantId == null) {
			urlString = String.format(GET_SAML2_CONFIGURATION_DEFAULT_TENANT_REQUEST, port);
			LOGGER.debug("No tenantId specified; using default tenant request: " + urlString);
		} else {
			urlString = String.format(GET_SAML2_CONFIGURATION_REQUEST, port, tenantId);
			LOGGER.debug("Getting SAML2 configuration for tenant " + tenantId);
		}
		return new URL(urlString);
	}

	/**
	 * Only configures the connection; nothing is sent until the caller calls connect(), which
	 * leaves room to add headers first.
	 */
	static HttpURLConnection prepareConnection(URL requestUrl) throws IOException, ProtocolException {
		HttpURLConnection connection;
		connection = (HttpURLConnection) requestUrl.openConnection();
		connection.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT);
		connection.setReadTimeout(DEFAULT_SOCKET_TIMEOUT);
		connection.setRequestMethod(HTTP_METHOD_GET);
		connection.setRequestProperty(HTTP_HEADER_ACCEPT, APPLICATION_JSON);
		return connection;
	}

	static boolean checkConfigurationRequestStatus(String configurationName, String tenantId, HttpURLConnection connection)
			throws IOException {
		int statusCode = connection.getResponseCode();
		// These two statuses are logged as warnings and reported as absent configuration.
		if (HttpURLConnection.HTTP_NOT_FOUND == statusCode || HttpURLConnection.HTTP_UNAUTHORIZED == statusCode) {
			LOGGER.warn(createConfigurationErrorMessage(statusCode, configurationName, tenantId, connection.getResponseMessage()));
			return false;
		}
		// Any other status, including other 2xx and all 3xx codes, is treated as a failure.
		if (statusCode != HttpURLConnection.HTTP_OK) {
			throw createConfigurationIOException(statusCode, configurationName, tenantId, connection.getResponseMessage());
		}
		return true;
	}

	static String readConfiguration(HttpURLConnection connection) throws IOException {
		String jsonResponse = getResponseContent(connection);
		ContentData contentData;
		try {
			// Any runtime exception from Gson, such as a syntax error, becomes an IOException
			// carrying the raw body for diagnosis.
			contentData = GsonParserFactory.getGsonParserInstance().fromJson(jsonResponse, ContentData.class);
		} catch (RuntimeException syntaxExc) {
			IOException ioExc = new IOException("Invalid response from Domain DB:" + jsonResponse, syntaxExc);
			LOGGER.error("Invalid json format", ioExc);
			throw ioExc;
		}
		// A well-formed wrapper without a content field is rejected rather than returned as an
		// empty string.
		if (contentData.getContent() == null) {
			throw new IOException("Content data from domain db does not contain content. " + contentData);
		}
		// The content holds raw bytes, which are decoded as UTF-8 into the configuration text.
		String result = new String(contentData.getContent(), UTF_8);
		LOGGER.debug("Configuration content: [{}] for url [{}]", result, connection.getURL());
		return result;
	}

	static String getResponseContent(HttpURLConnection connection) throws IOException {
		String result = getStringFromStream(connection.getInputStream());
		LOGGER.debug("Response [{}] for url [{}]", result, connection.getURL());
		return result;
	}

	/**
	 * Converts a stream to a String.
	 * 
	 * @param in
	 * @return String as read from the stream
	 * @throws IOException
	 */
	public static String getStringFromStream(InputStream in) throws IOException {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(in, UTF_8));
			StringBuilder builder = new StringBuilder();
			String line;
			// readLine strips line terminators, so lines are joined with no separator: "a\nb"
			// becomes "ab". That is harmless for JSON, and an empty stream yields "".
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			return builder.toString();
		} finally {
			if (reader != null) {
				// A failure while closing is swallowed so that it cannot hide the result or an
				// exception from the read.
				try {
					reader.close();
				} catch (IOException e) {
					// do not rethrow
				}
			}
		}
	}

	static String createConfigurationErrorMessage(int statusCode, String configurationName, String tenantId, String responseMessage) {
		return String.format(CONFIGURATION_REQUEST_ERROR_MESSAGE_TEMPLATE, configurationName, tenantId, String.valueOf(statusCode),
				responseMessage);
	}

	/**
	 * Logs the error and returns the exception instead of throwing it, so the caller writes
	 * "throw" itself.
	 */
	static IOException createConfigurationIOException(int statusCode, String configurationName, String tenantId, String responseMessage)
			throws IOException {
		String errorMessage = createConfigurationErrorMessage(statusCode, configurationName, tenantId, responseMessage);
		LOGGER.error(errorMessage);
		return new IOException(errorMessage);
	}

	/**
	 * Retrieves the UM configuration of a given tenant id
	 * 
	 * @param tenantId
	 *            tenant id that defines the tenant that is being retrieved
	 * @param vmProperties
	 *            properties whose names start with the UM namespace are sent as Base64-encoded request headers
	 * @return UM configuration as property names mapped to trimmed values, or null if it is not found or not accessible
	 * @throws IOException
	 *             if the configuration could not be accessed
	 */
	public static Map<String, String> getUMConfiguration(String tenantId, Properties vmProperties) throws IOException {
		LOGGER.debug("Getting SAML2 configuration for tenant [{}] and vm arguments [{}]", tenantId, vmProperties);
		URL requestUrl;
		try {
			requestUrl = prepareUMRequestUrl(tenantId);
		} catch (MalformedURLException e) {
			throw new IOException("Cannot construct configuration request url", e);
		}
		HttpURLConnection connection = null;
		try {
			connection = prepareConnection(requestUrl);
			// Headers must be added before connect(), because request properties cannot be changed
			// once the connection is open.
			if (vmProperties != null) {
				Set<String> propertyNames = vmProperties.stringPropertyNames();
				for (String propertyName : propertyNames) {
					if (propertyName.startsWith(UM_CONFIGURATION_PROPERTY_NAMESPACE)) {
						LOGGER.debug("Adding system property with name : [{}] and value : [{}]", propertyName,
								vmProperties.getProperty(propertyName));
						// Values are Base64-encoded from their UTF-8 bytes, so arbitrary
						// characters can travel in a header.
						connection.addRequestProperty(propertyName,
								Base64.encode(vmProperties.getProperty(propertyName).getBytes(UTF_8)));
					}
				}

			}
			connection.connect();
			if (!checkConfigurationRequestStatus(UM_CONFIGURATION, tenantId, connection)) {
				return null;
			}
			return readUMConfiguration(connection);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Unlike the SAML2 URL, there is no separate branch for a null tenant id.
	 */
	static URL prepareUMRequestUrl(String tenantId) throws MalformedURLException {
		String port = System.getProperty(LOCAL_CONFIGURATION_SERVICE_PORT_PROP);
		String urlString = String.format(GET_UM_CONFIGURATION_REQUEST, port, tenantId);
		return new URL(urlString);
	}

	static Map<String, String> readUMConfiguration(HttpURLConnection connection) throws IOException {
		String jsonResponse = getResponseContent(connection);
		try {
			// The response is parsed straight into Properties. stringPropertyNames keeps only
			// entries whose key and value are both strings.
			Properties configurationProperties = GsonParserFactory.getGsonParserInstance().fromJson(jsonResponse, Properties.class);
			Map<String, String> result = new HashMap<String, String>();
			Set<String> keys = configurationProperties.stringPropertyNames();
			
			// Values are trimmed, so " x " is stored as "x".
			for (String key : keys) {
				result.put(key, configurationProperties.getProperty(key).trim());
			}
			return result;
		} catch (RuntimeException e) {
			throw new IOException("Invalid JSON response from Domain DB: " + jsonResponse, e);
		}
	}

	/**
	 * Retrieves the tenant Id of a given tenant alias/name
	 * 
	 * @param tenantAlias
	 *            tenant alias/name that defines the tenant whose id is being retrieved
	 * @return a tenant id
	 * @throws IOException
	 *             if the configuration could not be accessed
	 */
	public static String getTenantIdByAlias(String tenantAlias) throws IOException {
		URL requestUrl;
		try {
			requestUrl = prepareRequestUrlForTenantAlias(tenantAlias);
		} catch (MalformedURLException e) {
			throw new IOException("Cannot construct configuration request url");
		}
		HttpURLConnection connection = null;
		try {
			connection = prepareConnection(requestUrl);
			connection.connect();
			// Only a 401 status yields null here; every other non-200 status throws.
			if (!checkTenantRequestStatus(tenantAlias, connection)) {
				return null;
			}
			String tenantDataString = getResponseContent(connection);
			// The tenant id returned to the caller is the name field of the parsed tenant data.
			TenantData tenantData = GsonParserFactory.getGsonParserInstance().fromJson(tenantDataString, TenantData.class);
			return tenantData.getName();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	static URL prepareRequestUrlForTenantAlias(String tenantAlias) throws MalformedURLException {
		String port = System.getProperty(LOCAL_CONFIGURATION_SERVICE_PORT_PROP);
		String urlString;
		// A null alias is sent as the literal alias "default".
		if (tenantAlias == null) {
			urlString = String.format(GET_TENANT_BY_ALIAS_REQUEST, port, "default");
			LOGGER.debug("No tenantId specified; using default tenant request: " + urlString);
		} else {
			urlString = String.format(GET_TENANT_BY_ALIAS_REQUEST, port, tenantAlias);
			LOGGER.debug("Getting SAML2 configuration for tenant " + tenantAlias);
		}
		return new URL(urlString);
	}

	static boolean checkTenantRequestStatus(String tenantAlias, HttpURLConnection connection) throws IOException {
		int statusCode = connection.getResponseCode();
		// Unlike checkConfigurationRequestStatus, a 404 status is not tolerated here and falls
		// through to the exception.
		if (HttpURLConnection.HTTP_UNAUTHORIZED == statusCode) {
			LOGGER.warn(createTenantAliasErrorMessage(statusCode, tenantAlias, connection.getResponseMessage()));
			return false;
		}
		if (statusCode != HttpURLConnection.HTTP_OK) {
			throw createTenantAliasIOException(statusCode, tenantAlias, connection.getResponseMessage());
		}
		return true;
	}

	static IOException createTenantAliasIOException(int responseCode, String tenantAlias, String responseMessage) {
		String errorMessage = createTenantAliasErrorMessage(responseCode, tenantAlias, responseMessage);
		LOGGER.error(errorMessage);
		return new IOException(errorMessage);
	}

	static String createTenantAliasErrorMessage(int responseCode, String tenantAlias, String responseMessage) {
		// Example: status 403 for alias acme gives "Error getting tenant id for tenant alias
		// [acme]; response code:403 Forbidden".
		return "Error getting tenant id for tenant alias [" + tenantAlias + "]; response code:" + responseCode + " " + responseMessage;
	}

}
