/*
 * Wraps an Apache HttpClient together with the credentials it already holds for the landscape host
 * and port. It builds on the application, component, account and landscape kept by CloudClient.
 * The constructor reads those credentials once from the client's credentials provider, and
 * setHttpClientCredentials writes new ones into that same provider. logout drops both references
 * and then clears the base fields.
 */
package com.sap.core.configuration.client.api;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.AbstractHttpClient;

public class BasicAuthCloudClient extends CloudClient {

	private Credentials credentials;
	private AbstractHttpClient httpClient;

	public BasicAuthCloudClient(String application, String component, String account, URL cloudLandscape, HttpClient httpClient) {
		super(application, component, account, cloudLandscape);
		// The passed client must be an AbstractHttpClient, because its credentials provider is
		// reached through that type; any other HttpClient makes this cast throw
		// ClassCastException.
		this.httpClient = (AbstractHttpClient) httpClient;
		// getPort is -1 when the URL names no port, which AuthScope treats as any port.
		this.credentials = this.httpClient.getCredentialsProvider().getCredentials(new AuthScope(cloudLandscape.getHost(), cloudLandscape.getPort()));
	}

	public BasicAuthCloudClient(String application, String component, String account, String cloudLandscape, HttpClient httpClient)
			throws MalformedURLException {
		this(application, component, account, new URL(cloudLandscape), httpClient);
	}

	@Override
	public void logout() {
		this.credentials = null;
		this.httpClient = null;
		super.logout();
	}

	public Credentials getCredentials() {
		return this.credentials;
	}

	public void setHttpClientCredentials(AuthScope authScope, Credentials credentials) {
		this.httpClient.getCredentialsProvider().setCredentials(authScope, credentials);
	}

	public HttpClient getHttpClient() {
		return this.httpClient;
	}

}
