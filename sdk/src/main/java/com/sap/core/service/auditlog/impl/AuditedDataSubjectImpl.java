package com.sap.core.service.auditlog.impl;

import com.google.gson.JsonObject;
import com.sap.cloud.auditlog.AuditedDataSubject;

/**
 * An audited data subject as the JSON the message object writes: {"type": ..., "id": {name: value, ...}}.
 */
public class AuditedDataSubjectImpl implements AuditedDataSubject {

	private final JsonObject json = new JsonObject();

	@Override
	public void setType(String type) {
		json.addProperty("type", type);
	}

	@Override
	public void addIdentifier(String name, String value) {
		if (!json.has("id")) {
			json.add("id", new JsonObject());
		}
		json.getAsJsonObject("id").addProperty(name, value);
	}

	public JsonObject toJSONObject() {
		return json;
	}
}
