/*
 * Base for clients of the configuration service. It stores the addressed application, component
 * and account, and the landscape URL to reach. The constructor accepts only http or https
 * landscapes, and logout nulls every field, so the getters return null afterwards.
 */
package com.sap.core.configuration.client.api;

import java.net.URL;

public abstract class CloudClient {
	
	private static final String HTTPS_SCHEME = "https";//$NON-NLS-1$
	private static final String HTTP_SCHEME = "http";//$NON-NLS-1$
	
	protected URL cloudLandscape;
	protected String application;
	protected String component;
	protected String account;
	
	public CloudClient(String application, String component, String account, URL cloudLandscape) {
		this.application = application;
		this.component = component;
		this.account = account;
		String protocol = cloudLandscape.getProtocol();
		if (!protocol.equals(HTTP_SCHEME) && !protocol.equals(HTTPS_SCHEME)) {
			throw new IllegalArgumentException("Could not instantiate CloudClient. cloudLandscape should start with either http or https but the value given is: " + cloudLandscape); //$NON-NLS-1$
		}
		this.cloudLandscape = cloudLandscape;
	}
	
	protected void logout() {
		this.cloudLandscape = null;
		this.application = null;
		this.component = null;
		this.account = null;
	}
	
	public String getApplication() {
		return this.application;
	}

	public String getComponent() {
		return this.component;
	}

	public String getAccount() {
		return this.account;
	}

	public URL getCloudLandscape() {
		return this.cloudLandscape;
	}

}
