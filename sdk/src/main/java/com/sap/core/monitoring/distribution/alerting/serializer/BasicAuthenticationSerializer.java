/*
 * Gson serializer that turns a basic-authentication object into a flat JSON object with
 * authenticationType, user and password. The password value is passed through new String before it
 * is added.
 */
package com.sap.core.monitoring.distribution.alerting.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sap.core.monitoring.distribution.alerting.authentication.BasicAuthentication;

import java.lang.reflect.Type;

public class BasicAuthenticationSerializer implements JsonSerializer<BasicAuthentication> {

	@Override
	public JsonElement serialize(BasicAuthentication basicAuthentication, Type type, JsonSerializationContext jsonSerializationContext) {
		JsonObject json = new JsonObject();
		// name() yields the declared constant name, whatever toString of that enum might return.
		json.addProperty("authenticationType", basicAuthentication.getAuthenticationType().name());
		json.addProperty("user", basicAuthentication.getUser());
		json.addProperty("password", new String(basicAuthentication.getPassword()));
		return json;
	}
}
