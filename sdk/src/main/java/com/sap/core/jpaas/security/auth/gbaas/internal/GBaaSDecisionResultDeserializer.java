/*
 * Gson deserializer that maps the decision service's JSON response to a GBaaSDecisionResult. The
 * top element must be a JSON object, or getAsJsonObject throws IllegalStateException. Missing or
 * JSON-null attributes become null strings or a false access flag, so an absent access_allowed
 * denies access. The status code is not read here; the caller sets it.
 */
package com.sap.core.jpaas.security.auth.gbaas.internal;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sap.core.jpaas.security.utils.ip.blocking.GBaaSDecisionResult;

import java.lang.reflect.Type;

public class GBaaSDecisionResultDeserializer implements JsonDeserializer<GBaaSDecisionResult> {

	@Override
	public GBaaSDecisionResult deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
		JsonObject object = element.getAsJsonObject();
		GBaaSDecisionResult result = new GBaaSDecisionResult();
		result.setCode(getAttributeValueOrNull(object, "code"));
		result.setMessage(getAttributeValueOrNull(object, "message"));
		result.setIpAdrress(getAttributeValueOrNull(object, "ip_address"));
		result.setAccessAllowed(getBooleanAttributeValueOrFalse(object, "access_allowed"));
		result.setLobCorrelationId(getAttributeValueOrNull(object, "lob_correlation_id"));
		
		return result;
	}

	private boolean getBooleanAttributeValueOrFalse(JsonObject object, String attributeName) {
		JsonElement element = object.get(attributeName);
		if (element != null && !element.isJsonNull()) {
			return element.getAsBoolean();
		}
		
		return false;
	}

	/**
	 * getAsString also converts primitives, so a numeric code such as 403 becomes the string 403.
	 */
	private String getAttributeValueOrNull(JsonObject object, String attributeName) {
		JsonElement element = object.get(attributeName);
		if (element != null && !element.isJsonNull()) {
			return element.getAsString();
		}
		
		return null;
	}

}
