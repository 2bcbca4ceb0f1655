/*
 * Collects custom name and value strings into a Gson JsonObject that is created on the first add,
 * and renders them as JSON text; validate never throws.
 */
package com.sap.core.service.auditlog.message;

import com.google.gson.JsonObject;
import com.sap.cloud.auditlog.exception.ValidationError;

public class MessageCustom {

	private JsonObject customParam = null;
	
	/**
	 * Adds a custom parameter to the message.
	 * @param name
	 * @param value
	 */
	public void addCustomParam(String name, String value) {
		
		if (customParam == null) {
			customParam = new JsonObject();
		}
		// A repeated name replaces its earlier value, because Gson's addProperty overwrites.
		customParam.addProperty(name, value);
	}
	
	@Override
	public String toString() {
		
		if (customParam != null) {
			return customParam.toString();
		}
		// With no parameter ever added, yields empty text rather than an empty JSON object.
		return "";
	}
	
	public void validate() throws ValidationError {}
}
