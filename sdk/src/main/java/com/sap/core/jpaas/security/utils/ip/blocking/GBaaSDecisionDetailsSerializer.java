/*
 * Turns a GBaaSDecisionDetails into one flat Gson JSON object with fixed keys for the IP text and
 * the user, identity provider, account, application and tenant values, once the serializer is
 * registered with Gson.
 */
package com.sap.core.jpaas.security.utils.ip.blocking;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class GBaaSDecisionDetailsSerializer implements JsonSerializer<GBaaSDecisionDetails> {

	@Override
	public JsonElement serialize(GBaaSDecisionDetails src, Type typeOfSrc, JsonSerializationContext context) {
		JsonObject obj = new JsonObject();
		// The IP holder is written as the string its format() returns, not as a nested object.
		obj.addProperty("ip", src.getIps().format());
		// Gson stores a null string as JSON null, so each key below stays present even when its
		// getter returns null.
		obj.addProperty("user",src.getUsername());
		obj.addProperty("idp",src.getIdpName());
		obj.addProperty("account",src.getAccount());
		obj.addProperty("application",src.getApplication());
		obj.addProperty("tenant",src.getTenant());
		obj.addProperty("user_first_name",src.getFirstName());
		obj.addProperty("user_last_name",src.getLastName());
		obj.addProperty("user_email",src.getEmail());
		return obj;
	}
}
