package com.sap.core.log.dev.rest.client;

import com.sap.core.log.dev.rest.client.exceptions.UnauthorizedException;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Basic authentication client
 */
public class BasicAuthClient {

	/**
	 * Server hosts are derived by prefixing the landscape host. For host h, logs come from
	 * "logapi.h" and logger settings from "logconfig.h", and credentials may also come from
	 * "orchestrator.h". Each keeps the landscape protocol and port, with path "/".
	 */
	private static final String ORCHESTRATOR_SERVER_URL_PREFIX = "orchestrator.";
	private static final String LOGGING_SERVER_URL_PREFIX = "logapi.";
	private static final String LOGGER_SERVER_URL_PREFIX = "logconfig.";

	private final String space;
	private final String appliance;
	private final String component;
	private final DefaultHttpClient httpClient;
	private final URL landscapeURL;
	private final URL orchestratorURL; 
	private final URL logURL;
	private final URL loggerURL;

	/**
	 * Create basic authentication client, connected to appliance level
	 * 
	 * @param landscapeURLString - the landscape URL
	 * @param space - space name
	 * @param appliance - name of the application
	 * @param landscapeHttpClient - user authenticated HTTP client
	 * @throws MalformedURLException - invalid landscape URL
	 * @throws UnauthorizedException - credentials were not provided
	 */
	public BasicAuthClient(String landscapeURLString, String space, String appliance, HttpClient landscapeHttpClient) throws MalformedURLException, UnauthorizedException {
		this(landscapeURLString, space, appliance, null, landscapeHttpClient);
	}

	/**
	 * Create basic authentication client
	 * 
	 * @param landscapeURLString - the landscape URL
	 * @param space - space name
	 * @param appliance - name of the application
	 * @param component - component name, or null for appliance level
	 * @param landscapeHttpClient - user authenticated HTTP client
	 * @throws MalformedURLException - invalid landscape URL
	 * @throws UnauthorizedException - credentials were not provided
	 */
	public BasicAuthClient(String landscapeURLString, String space, String appliance, String component, HttpClient landscapeHttpClient) throws MalformedURLException, UnauthorizedException {
		this(new URL(AppLogsREST.notNullAndNotEmpty("landscapeURLString", landscapeURLString)), space, appliance, component, landscapeHttpClient);
	}
	
	/**
	 * Create basic authentication client from an already parsed landscape URL, connected to appliance level
	 */
	public BasicAuthClient(URL landscapeURL, String space, String appliance, HttpClient landscapeHttpClient) throws UnauthorizedException {
		this(landscapeURL, space, appliance, null, landscapeHttpClient);
	}

	/**
	 * The derived URLs and httpClient must be set before init, which reads them. The client must
	 * be a DefaultHttpClient; any other implementation fails the cast with ClassCastException.
	 */
	public BasicAuthClient(URL landscapeURL, String space, String appliance, String component, HttpClient httpClient) throws UnauthorizedException {
		this.landscapeURL = AppLogsREST.notNull("landscapeURL", landscapeURL);
		try {
			this.logURL = createLogServerURL(landscapeURL, LOGGING_SERVER_URL_PREFIX);
			this.loggerURL = createLogServerURL(landscapeURL, LOGGER_SERVER_URL_PREFIX);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("Cannot determine Log Server URL", e);
		}
		try {
			this.orchestratorURL  = createOrchestratorURL(landscapeURL);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("Cannot determine Orchestrator URL", e);
		}
		this.space = AppLogsREST.notNullAndNotEmpty("space", space);
		this.appliance = AppLogsREST.notNullAndNotEmpty("appliance", appliance);
		// null means appliance level. An empty name is rejected rather than treated as null.
		if (component != null && component.isEmpty()) {
			throw new IllegalArgumentException("component is empty string");
		}
		this.component = component;
		this.httpClient = (DefaultHttpClient) AppLogsREST.notNull("httpClient", httpClient);
		// Credentials are registered on the caller's client, which is changed in place.
		init(this.logURL);
		init(this.loggerURL);
	}

	/**
	 * The space name
	 */
	public String getSpace() {
		return this.space;
	}

	/**
	 * The application name
	 */
	public String getAppliance() {
		return this.appliance;
	}

	/**
	 * The component name
	 */
	public String getComponent() {
		return this.component;
	}

	/**
	 *  HTTP client
	 */
	public HttpClient getHttpClient() {
		return this.httpClient;
	}
	
	/**
	 * The corresponding logging server URL
	 */
	public URL getLogServerURL() {
		return logURL;
	}
	
	/**
	 * The corresponding logger server URL
	 */
	public URL getLoggerServerURL() {
		return loggerURL;
	}

	/**
	 * Keeps credentials already set for the server. Otherwise it copies those of the landscape
	 * host, or failing that the orchestrator host, to the server's scope. With none found it
	 * throws UnauthorizedException.
	 */
	private void init(URL url) throws UnauthorizedException {
		Credentials cr = getCredentials(url);
		if (cr != null) {
			return;
		}
		cr = getCredentials(this.landscapeURL);
		if (cr == null) {
			cr = getCredentials(this.orchestratorURL);
		}
		if (cr == null) {
			throw new UnauthorizedException("Credentials were not provided for " + this.landscapeURL);
		}
		this.httpClient.getCredentialsProvider().setCredentials(getScope(url), cr);
	}

	private Credentials getCredentials(URL url) {
		return this.httpClient.getCredentialsProvider().getCredentials(getScope(url));
	}

	/**
	 * A URL without an explicit port has port -1, which AuthScope treats as any port.
	 */
	private AuthScope getScope(URL url) {
		return new AuthScope(url.getHost(), url.getPort());
	}

	private static URL createLogServerURL(URL landscapeURL, String serverPrefix) throws MalformedURLException {
		return new URL(landscapeURL.getProtocol(), serverPrefix + landscapeURL.getHost(), landscapeURL.getPort(), "/");
	}

	private static URL createOrchestratorURL(URL landscapeURL) throws MalformedURLException {
		return new URL(landscapeURL.getProtocol(), ORCHESTRATOR_SERVER_URL_PREFIX + landscapeURL.getHost(), landscapeURL.getPort(), "/");
	}
}
