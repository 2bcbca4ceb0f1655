package com.sap.core.service.auditlog.message;

import com.google.gson.JsonObject;

/**
 * Builds the verb part of an audit message: the action and when it happened. Fields left null are
 * omitted from the JSON produced by toString.
 */
public class MessageVerb {

	private String action = null;
	private String timestamp = null;

	public void setAction(String action) {
		this.action = action;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public String toString() {
		final JsonObject jsonObj = new JsonObject();
		if (action != null) {
			jsonObj.addProperty("action", action);
		}
		if (timestamp != null) {
			jsonObj.addProperty("timestamp", timestamp);
		}
		return jsonObj.toString();
	}
}
