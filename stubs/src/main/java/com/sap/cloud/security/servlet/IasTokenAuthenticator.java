package com.sap.cloud.security.servlet;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.sap.cloud.security.config.OAuth2ServiceConfiguration;

import java.net.URI;

/**
 * Stand-in for the maker's token library (com.sap.cloud.security:java-security, not used here):
 * checks tokens of the identity service. Without a configuration given, the service's credentials
 * come from the environment variable VCAP_SERVICES (its first "identity" entry: url, clientid).
 */
public class IasTokenAuthenticator extends AbstractTokenAuthenticator {

	@Override
	protected OAuth2ServiceConfiguration getServiceConfiguration() {
		if (serviceConfiguration != null) {
			return serviceConfiguration;
		}
		String services = System.getenv("VCAP_SERVICES");
		if (services == null) {
			return null;
		}
		JsonArray identity = JsonParser.parseString(services).getAsJsonObject().getAsJsonArray("identity");
		if (identity == null || identity.size() == 0) {
			return null;
		}
		final JsonObject credentials = identity.get(0).getAsJsonObject().getAsJsonObject("credentials");
		return new OAuth2ServiceConfiguration() {
			@Override
			public URI getUrl() {
				return URI.create(credentials.get("url").getAsString());
			}

			@Override
			public String getClientId() {
				return credentials.get("clientid").getAsString();
			}
		};
	}
}
