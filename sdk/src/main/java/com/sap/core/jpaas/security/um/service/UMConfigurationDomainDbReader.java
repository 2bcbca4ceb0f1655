/*
 * Loads one tenant's user management configuration from Domain DB with a GET request. The response
 * body is JSON whose content bytes hold properties text. getConfiguration builds the path with the
 * overridable getTenantConfigurationPath, fetches it, and parses the properties into a map of
 * trimmed values. It returns null when Domain DB answers 404 or 401 and throws
 * UMConfigurationException for any other failure. The package-private connection factory and
 * parser let code in the same package substitute their behaviour.
 */
package com.sap.core.jpaas.security.um.service;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sap.core.jpaas.security.utils.connection.ConnectionException;
import com.sap.core.jpaas.security.utils.connection.Request;
import com.sap.core.jpaas.security.utils.connection.Response;
import com.sap.core.jpaas.security.utils.connection.impl.DomainDBConnection;
import com.sap.core.jpaas.security.utils.connection.impl.RequestBuilderFactory;
import com.sap.security.neo.local.dev.utils.ContentData;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UMConfigurationDomainDbReader {
	private static final String UTF_8 = "UTF-8";
	protected static final String TENANT_CONFIGURATION_ROOT = "rest/configuration/tenant/";
	private static final String USER_MANAGEMENT_CONFIGURATION_RELATIVE_PATH = "/um/um_cfg.props";
	private static final Logger LOG = LoggerFactory.getLogger(UMConfigurationDomainDbReader.class);

	/**
	 * Gets the configuration, that is not cached, from the domain db, i.e.:<br>
	 * <ul>
	 * <li>Returns the retrieved properties, if the operation went successfully.</li>
	 * <li>Returns <b>null</b>, if the retrieved request status indicates, that the
	 * um_cfg.props file was not found in the db.</li>
	 * <li>Throws a UMConfigurationException, if the operation failed.</li>
	 * </ul>
	 * 
	 * @throws UMConfigurationException
	 */
	public Map<String, String> getConfiguration(String tenantId) throws UMConfigurationException {
		// Subclasses change only this path, as the admin reader does, and keep the rest of the
		// flow.
		String cfgUrl = getTenantConfigurationPath(tenantId);
		Response response = fetchConfiguration(cfgUrl);
		if (response.isOK()) {
			try {
				Map<String, String> result = new HashMap<>();
				Properties configurationProperties = toConfigurationProperties(response.asString());
				// Only keys whose values are strings are copied, and each value is trimmed, so "a
				// = x " yields "x".
				Set<String> keys = configurationProperties.stringPropertyNames();
				for (String key : keys) {
					result.put(key, trim(configurationProperties.getProperty(key)));
				}
				LOG.debug("Obtained user management configuration from Domain DB:\n {}", result);
				return result;
			} catch (JsonSyntaxException e) {
				throw new UMConfigurationException("Content stored as user management configuration in Domain DB under "
						+ "path: " + cfgUrl + " is not a valid JSON. Content: " + response, e);
			} catch (UnsupportedEncodingException e) {
				throw new UMConfigurationException("Could not obtain user management configuration from Domain DB.", e);
			} catch (IOException e) {
				throw new UMConfigurationException(
						"Could not load user management configuration for tenantId: " + tenantId + " read from Domain DB",
						e);
			}
		} else if (response.is(404) || response.is(401)) {
			LOG.debug("User management configuration is not found in the Domain DB under path:{}", cfgUrl);
			return null;
		} else {
			// Any other status, such as a server error, is a failure rather than an absent
			// configuration.
			throw new UMConfigurationException(
					"Could not obtain user management configuration from Domain DB. Received response:\n" + response);
		}
	}

	/**
	 * Returns the response whatever its status; the caller inspects the status, and only
	 * connection failures are turned into UMConfigurationException here.
	 */
	private Response fetchConfiguration(String url) throws UMConfigurationException {
		try {
			@SuppressWarnings("unchecked")
			Request<HttpURLConnection> request = (Request<HttpURLConnection>) RequestBuilderFactory.createGETRequest()
					.withPath(url).build();
			DomainDBConnection dbConnection = createDomainDBConnection();
			LOG.debug("Reading user management configuration from Domain DB under path: {}", url);
			Response response = dbConnection.execute(request);
			LOG.debug("Received response from the domain db: {}", response);
			return response;
		} catch (ConnectionException e) {
			throw new UMConfigurationException("Could not obtain user management configuration from Domain DB", e);
		}
	}

	/**
	 * Package-private factory, so code in the same package can supply a different connection.
	 */
	DomainDBConnection createDomainDBConnection() {
		return new DomainDBConnection();
	}

	/**
	 * Two decoding steps: Gson extracts the content bytes, these are read as UTF-8, and the
	 * resulting text is parsed as properties.
	 */
	Properties toConfigurationProperties(String responseBody) throws IOException {
		ContentData cfgData = new Gson().fromJson(responseBody, ContentData.class);
		String configurationData = new String(cfgData.getContent(), UTF_8);
		Properties configurationProperties = new Properties();
		configurationProperties.load(new StringReader(configurationData));
		return configurationProperties;
	}

	protected String getTenantConfigurationPath(String tenantId) {
		StringBuilder builder = new StringBuilder(100);
		builder.append(TENANT_CONFIGURATION_ROOT).append(tenantId).append(USER_MANAGEMENT_CONFIGURATION_RELATIVE_PATH);
		return builder.toString();
	}

	/**
	 * Null-safe trim; a null value stays null.
	 */
	private String trim(String value) {
		return value == null ? null : value.trim();
	}
}
