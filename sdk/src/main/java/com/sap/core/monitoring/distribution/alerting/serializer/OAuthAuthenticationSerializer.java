/*
 * Gson serializer that writes an OAuth authentication object as a flat JSON object. The client
 * property takes getUser() and secret takes getPassword() passed through new String, next to
 * authenticationType and oAuthServerUrl.
 */
package com.sap.core.monitoring.distribution.alerting.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sap.core.monitoring.distribution.alerting.authentication.OAuthAuthentication;

import java.lang.reflect.Type;

public class OAuthAuthenticationSerializer implements JsonSerializer<OAuthAuthentication> {

	@Override
	public JsonElement serialize(OAuthAuthentication oAuthAuthentication, Type type, JsonSerializationContext jsonSerializationContext) {
		JsonObject json = new JsonObject();
		// Uses toString() where the basic serializer uses name(); the two give the same text only
		// while the enum does not override toString.
		json.addProperty("authenticationType", oAuthAuthentication.getAuthenticationType().toString());
		json.addProperty("oAuthServerUrl", oAuthAuthentication.getOAuthServerUrl());
		json.addProperty("client", oAuthAuthentication.getUser());
		json.addProperty("secret", new String(oAuthAuthentication.getPassword()));
		return json;
	}
}
