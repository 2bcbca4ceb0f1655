package com.sap.core.connectivity.onpremise;

import java.util.HashMap;
import java.util.Map;

public class OnPremiseOperationStatus {
	
	public final static String STATUS = "status";
	public final static String MESSAGE = "message";
	
	/**
	 * Values give the connection state after a disconnect attempt: failure leaves "connected",
	 * success gives "disconnected".
	 */
	public final static String STATUS_VALUE_FAILED = "connected";
	public final static String STATUS_VALUE_SUCCSESS = "disconnected";
	public final static String MESSAGE_SUCCSESS_VALUE = "SCC was successfully disconnected";
	public final static String MESSAGE_TIMEOUT = "Disconnect request timed out";
	/**
	 * Formatting "%s" into "%s" keeps the placeholder, so this text still needs a second
	 * String.format call to fill it.
	 */
	public final static String MESSAGE_REJECTED_DISCONNECT = String.format("%s does not have sufficient permissions to disconnect the SCC", "%s");	
	
	private Map<String,String> attributes; 
	
	public OnPremiseOperationStatus(){
		attributes = new HashMap<String, String>();
	}
	
	public OnPremiseOperationStatus(Map<String,String> attributesMap){
		// The map is stored as given, not copied.
		this.attributes = attributesMap;
	}
	
	/**
	 * Returns the value of the required attribute as a string. For example: "status" atribute returns "connected".
	 * Attribute names can be found as static fields. 
	 * If the required attribute doesn't exist, <code>null</code> is returned.
	 * @param attributeName the required attribute
	 * @return a <code>String</code> containing the value of the required attribute
	 */
	public String getAttribute(String attributeName){
		return attributes.get(attributeName);
	}
	
	public void addAttribute(String attributeName, String attributeValue) {
		this.attributes.put(attributeName, attributeValue);
	}
}
