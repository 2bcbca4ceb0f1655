/*
 * Carries an enable or disable action for payload tracing, optionally scoped to the account read
 * from a tunnel id. The TunnelIdService used to read it is looked up once, when the class is
 * initialised.
 */
package com.sap.core.connectivity.tunnel.core.impl.context;

import com.sap.core.connectivity.tunnel.api.TunnelProvidedServices;
import com.sap.core.connectivity.tunnel.api.management.TunnelIdService;

/**
 * Represents Payload Tracing activation/deactivation event 
 */
public class PayloadTracerEvent {
	
	public static enum Action {
		ENABLE, 
		DISABLE
	}
	
	/**
	 * Static, so the service lookup runs at class initialisation and is shared by every event.
	 */
	private static TunnelIdService tunnelIdService = TunnelProvidedServices.getService(TunnelIdService.class);
	private String account; 
	private Action action;
	
	/**
	 * Events built here have no account, so getAccount returns null.
	 */
	public PayloadTracerEvent(Action action) {
		if (action == null) {
			throw new IllegalArgumentException("Action should be initialized"); 
		}
		this.action = action;
	}
	
	
	public PayloadTracerEvent(Action action, String tunnelId) {
		this.action = action;
		if (action == null) {
			throw new IllegalArgumentException("Action should be initialized"); 
		}
		// A null tunnel id leaves the account null; a malformed one makes getAccount throw
		// IllegalArgumentException.
		if (tunnelId != null) {
			this.account = tunnelIdService.getAccount(tunnelId);
		}
	}
	
	public String getAccount() {
		return account;
	}
	
	public Action getOperation() {
		return this.action;
	}
	
}
