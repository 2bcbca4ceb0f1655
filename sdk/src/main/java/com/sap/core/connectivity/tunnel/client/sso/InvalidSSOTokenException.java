/*
 * Checked exception for rejected SSO tokens. Only the four-argument constructor marks it as
 * carrying audit data. For such an exception getAdditionalAuditAttributes returns the account,
 * application and type keys; otherwise it returns an empty map.
 */
package com.sap.core.connectivity.tunnel.client.sso;

import java.util.HashMap;
import java.util.Map;

public class InvalidSSOTokenException extends Exception {

	private boolean additionalAuditAttributes = false;
	private String account = null;
	private String application = null;
	private String type = null;
	
	public InvalidSSOTokenException(String message) {
		super(message);
	}
	
	public InvalidSSOTokenException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public InvalidSSOTokenException(String message, String account, String application, String type) {
		super(message);
		this.account = account;
		this.application = application;
		this.type = type;
		this.additionalAuditAttributes = true;
	}
	
	/**
	 * Builds a new map on each call; its values may be null if null was passed to the constructor.
	 */
	public Map<String, String> getAdditionalAuditAttributes() {
		Map<String, String> auditData = new HashMap<String, String>();
		
		if(this.additionalAuditAttributes) {
			auditData.put("account", this.account);
			auditData.put("application", this.application);
			auditData.put("type", this.type);
		}
		
		return auditData;
	}

}
