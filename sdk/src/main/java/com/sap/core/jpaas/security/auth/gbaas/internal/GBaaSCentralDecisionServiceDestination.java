/*
 * Describes the central decision service as a Destination named centraldecisionservice. Its URL
 * comes from the constructor, it has no system proxy, and its authentication type is
 * OAuthAuthentication. The key store and user credential getters throw IllegalStateException, so
 * callers may use only the URL, the proxy and the authentication type.
 */
package com.sap.core.jpaas.security.auth.gbaas.internal;

import com.sap.core.jpaas.security.utils.connection.impl.Destination;

import java.security.KeyStore;

public class GBaaSCentralDecisionServiceDestination extends Destination {

	private String url;
	
	public GBaaSCentralDecisionServiceDestination(String url) {
		super("centraldecisionservice");
		this.url = url;
	}

	public String getSystemProxy() {
		return null;
	}

	public String getURL() {
		return url;
	}

	public KeyStore getKeyStore() {
		throw new IllegalStateException("Method is not supported.");
	}

	public String getKeyStorePassword() {
		throw new IllegalStateException("Method is not supported.");
	}

	public String getAuthenticationType() {
		return "OAuthAuthentication";
	}

	public String getUserName() {
		throw new IllegalStateException("Method is not supported.");
	}

	public String getUserPassword() {
		throw new IllegalStateException("Method is not supported.");
	}

}
