package com.sap.core.jpaas.security.saml2.service.cfg;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple utility class to handle all the logging operations related with the configuration of the SAML2 Identity Service
 *
 */
public class ConfigurationLogger {

	private static final String SIGNING_PRIVATE_KEY = "signing.private.key";
	private static final String LOCAL_PROVIDER = "local.provider";

	private static final Logger logger = LoggerFactory.getLogger(ConfigurationLogger.class);

	/**
	 * Logs the SAML configuration retrieved for the given tenant.
	 */
	public static void debug(String tenantSubdomain, String saml2JPaaSConfigurationString) {
		// Returning early skips parsing and re-serialising the JSON when debug is off.
		if (!logger.isDebugEnabled()) {
			return;
		}
		logger.debug("Retrived SAML configuraiton for tenant [{}]: [{}]", tenantSubdomain, getConfigurationForLog(saml2JPaaSConfigurationString));
	}
	
	/**
	 * Logs the SAML configuration loaded from the local file system.
	 */
	public static void debugLocalConfiguration(String saml2JPaaSConfigurationString) {
		if (!logger.isDebugEnabled()) {
			return;
		}
		logger.debug("Retrieved SAML configuration from the local file system: [{}]", getConfigurationForLog(saml2JPaaSConfigurationString));
	}

	/**
	 * Will remove the signing private key from the configuration string in order to log it
	 */
	static String getConfigurationForLog(String saml2JPaaSConfigurationString) {
		// Returns null for null input, for JSON that is not an object, for a missing or null
		// local.provider, or on any parsing error, so such configurations are logged as null.
		if (saml2JPaaSConfigurationString == null) {
			return null;
		}

		try {
			// the signing private key of the local provider is removed from the final string
			// so that the log entry doesn't print it 
			JsonParser parser = new JsonParser();
			JsonObject parsedConfiguration = parser.parse(saml2JPaaSConfigurationString).getAsJsonObject();
			JsonElement localProviderElement = parsedConfiguration.get(LOCAL_PROVIDER);
			if (localProviderElement == null || localProviderElement.isJsonNull()) {
				return null;
			}
			JsonObject localProviderJsonObject = localProviderElement.getAsJsonObject();
			// Only the key under local.provider is removed; a key of the same name elsewhere
			// stays. If local.provider is not an object, getAsJsonObject throws and the catch
			// returns null.
			localProviderJsonObject.remove(SIGNING_PRIVATE_KEY);

			// re-create as pretty-print
			Gson gson = new GsonBuilder().setPrettyPrinting().create();
			return gson.toJson(parsedConfiguration);
		} catch (Exception e) {
			// for whatever reason we cannot prepare the saml2JPaaSConfigurationString for the log: don't fail execution, simply don't log it but inform in the logger 
			logger.debug("An error occurred while preparing the configuration for log. Exception was: [{}]", e.getMessage());
			return null;
		}

	}
}
