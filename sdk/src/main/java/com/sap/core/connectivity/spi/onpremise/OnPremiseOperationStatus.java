/*
 * Holds the result of an operation sent to a Cloud Connector as a map from attribute names to
 * strings. The status and message keys and their usual values are shared constants.
 */
package com.sap.core.connectivity.spi.onpremise;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A map with agent attributes which is returned as response of an operation to the
 * SCC (Cloud Connector)
 */
public class OnPremiseOperationStatus {

	public static final String STATUS = "status";
	public static final String MESSAGE = "message";
	public static final String STATUS_VALUE_CONNECTED = "connected";
	public static final String STATUS_VALUE_DISCONNECTED = "disconnected";
	public static final String MESSAGE_SUCCESS_VALUE = "SCC was successfully disconnected";
	public static final String MESSAGE_FORCE_DISCONNECT_SUCCESS_VALUE = "SCC was forcibly disconnected";
	public static final String MESSAGE_NO_SCC_FOUND_VALUE = "SCC was already disconnected. No tunnel connections found in registry.";
	public static final String MESSAGE_TIMEOUT = "Disconnect request timed out";
	/**
	 * Formatting with "%s" puts the placeholder back, so the constant still holds one %s for the
	 * initiator. For example, String.format(MESSAGE_REJECTED_DISCONNECT, "x") gives "x does not
	 * have sufficient permissions to disconnect the SCC".
	 */
	public static final String MESSAGE_REJECTED_DISCONNECT = String.format("%s does not have sufficient permissions to disconnect the SCC",
			"%s");

	private Map<String, String> attributes;

	public OnPremiseOperationStatus() {
		this.attributes = new HashMap<>();
	}

	/**
	 * The given map is stored without copying, so addAttribute writes into it.
	 */
	public OnPremiseOperationStatus(Map<String, String> attributesMap) {
		this.attributes = attributesMap;
	}

	public String getAttribute(String attributeName) {
		return this.attributes.get(attributeName);
	}

	public void addAttribute(String attributeName, String attributeValue) {
		this.attributes.put(attributeName, attributeValue);
	}

	public Map<String, String> getAttributues() {
		return Collections.unmodifiableMap(this.attributes);
	}

}
