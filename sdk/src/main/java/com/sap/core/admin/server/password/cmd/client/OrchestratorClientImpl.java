/*
 * Sends password set, list and delete requests for one account to a landscape host and turns each
 * response into an OrchestratorResult through ResultBuilder. Each public call first obtains an
 * HTTP client: the one supplied at construction, or a fresh SSL client with a socket timeout. It
 * then normalises the host into a deployment URL after a reachability check, builds the REST path
 * and executes it, following a 302 redirect once. Only the account and the supplied client are
 * kept between calls, so without a supplied client a new SSL client is built for every call.
 */
package com.sap.core.admin.server.password.cmd.client;

import com.google.gson.Gson;
import com.sap.core.utils.infrastructure.validation.LandscapeHostValidator;
import com.sap.core.utils.infrastructure.validation.ValidationStatus;

import java.io.IOException;
import java.net.URI;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHeaders;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

/**
 * Implementation of the client, communication with the LM Orchestrator.
 *
 */
public class OrchestratorClientImpl implements OrchestratorClient {
	private static final String SPACES = "spaces";
	private static final String APPLIANCES = "appliances";
	private static final String TENANTS = "tenants";
	private static final String OPERATION_SET_PASSWORD = "set-password";
	private static final String OPERATION_LIST_PASSWORD = "list-password";
	private static final String OPERATION_DELETE_PASSWORD = "delete-password";
	private static final String HTTPS_SCHEMA = "https://";
	private static final String HTTP_SCHEMA = "http://";
	/**
	 * These localhost forms are compared after the host is lowercased and its trailing slash
	 * removed. They skip the reachability check, but only on exact match, so a URL with a port is
	 * still checked.
	 */
	private static final String LOCALHOST_BY_IP = "http://127.0.0.1";
	private static final String LOCALHOST_BY_NAME = "http://localhost";
	/**
	 * Used to rewrite host prefixes: deployment and orchestrator URLs are first reduced to the
	 * bare https form, then given the deployment prefix.
	 */
	private static final String DEPLOYMENT_SUBDOMAIN = HTTPS_SCHEMA + "deployment.";
	private static final String ORCHESTRATOR_SUBDOMAIN = HTTPS_SCHEMA + "orchestrator.";
	private static final Logger LOGGER = Logger.getLogger(OrchestratorClientImpl.class);
	/**
	 * 600000 ms is ten minutes. It serves both as the default read timeout for created clients and
	 * as the timeout passed to host validation.
	 */
	private static final int SOCKET_TIMEOUT = 600000;
	private static final String PASSWORD_ALIAS = "password";

	/**
	 * Inserted as the spaces segment of every request path.
	 */
	private String account;

	/** The HttpClient passed by the caller, may be <code>null</code> */
	private final HttpClient httpClient;

	public OrchestratorClientImpl(String account, HttpClient httpClient) {
		this.account = account;
		this.httpClient = httpClient;
	}

	/**
	 * Build an instance of the simple OrchestratorClient
	 *
	 * @param httpClient
	 *            an instance of {@link org.apache.http.client.HttpClient} to use for the communication.
	 * @return the built instance of the {@code OrchestratorClient}.
	 */
	public static OrchestratorClient getOrchestratorClient(String account, HttpClient httpClient) {
		return new OrchestratorClientImpl(account, httpClient);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public OrchestratorResult setPassword(String application, String tenant, String passwordName, String passwordValue, String host) throws HttpClientFactoryException, IOException {
		// The client is obtained before the host is validated, so a factory failure surfaces
		// before any network check.
		HttpClient client = getClient();

		host = prepareAndValidateHostString(host, PASSWORD_ALIAS);
		return doSetPassword(account, application, tenant, passwordName, passwordValue, host, client);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public OrchestratorResult listPasssword(String application, String tenant, String host) throws HttpClientFactoryException, IOException {
		HttpClient client = getClient();

		host = prepareAndValidateHostString(host, PASSWORD_ALIAS);
		return doListPassword(account, application, tenant, host, client);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public OrchestratorResult deletePassword(String application, String tenant, String passwordName, String host) throws HttpClientFactoryException, IOException {
		HttpClient client = getClient();

		host = prepareAndValidateHostString(host, PASSWORD_ALIAS);
		return doDeletePassword(account, application, tenant, passwordName, host, client);
	}

	private OrchestratorResult doSetPassword(String account, String application, String tenant, String passwordName, String passwordValue, String host, HttpClient client)
			throws IOException {
		if (application == null) {
			throw new IllegalArgumentException("Application name must not be null.");
		}
		if (host.endsWith("/")) {
			host = host.substring(0, host.length() - 1);
		}
		
		// Set and list use the same path, differing only in method and body.
		StringBuilder startRequest = new StringBuilder(host).append("/domain_basic/").append(PASSWORD_ALIAS).append("/")
				.append(SPACES).append("/").append(account).append("/")
				.append(APPLIANCES).append("/").append(application).append("/")
				.append(TENANTS).append("/").append(tenant);
		
		Password password = new Password();
		password.setName(passwordName);
		password.setValue(passwordValue);
		Gson gson = new Gson();

		HttpPut setPasswordHttpPutRequest = new HttpPut(startRequest.toString());
		// The password name and value are serialised by Gson into the JSON request body, sent as
		// UTF-8.
		HttpEntity entity = new StringEntity(gson.toJson(password), "application/json", "utf-8");
		setPasswordHttpPutRequest.setEntity(entity);

		HttpResponse setPasswordResponse = executeRequestAndFollowRedirect(client, setPasswordHttpPutRequest);
		// The request line is read after execution, so after a redirect it shows the redirected
		// URI.
		String restRequest = setPasswordHttpPutRequest.getRequestLine().toString();

		// The normalised deployment host is passed on for the result.
		return ResultBuilder.buildLifecycleResult(setPasswordResponse, OPERATION_SET_PASSWORD, restRequest, host);
	}

	private OrchestratorResult doListPassword(String account, String application, String tenant, String host, HttpClient client)
			throws IOException {
		if (application == null) {
			throw new IllegalArgumentException("Application name must not be null.");
		}
		if (host.endsWith("/")) {
			host = host.substring(0, host.length() - 1);
		}
		StringBuilder startRequest = new StringBuilder(host).append("/domain_basic/").append(PASSWORD_ALIAS).append("/")
				.append(SPACES).append("/").append(account).append("/")
				.append(APPLIANCES).append("/").append(application).append("/")
				.append(TENANTS).append("/").append(tenant);

		// A GET on the tenant path; unlike set and delete, it carries neither a body nor a
		// password name.
		HttpGet listPasswordHttpGetRequest = new HttpGet(startRequest.toString());
		HttpResponse listPasswordResponse = executeRequestAndFollowRedirect(client, listPasswordHttpGetRequest);
		String restRequest = listPasswordHttpGetRequest.getRequestLine().toString();

		return ResultBuilder.buildLifecycleResult(listPasswordResponse, OPERATION_LIST_PASSWORD, restRequest, host);
	}
	
	private OrchestratorResult doDeletePassword(String account, String application, String tenant, String passwordName, String host, HttpClient client)
			throws IOException {
		if (application == null) {
			throw new IllegalArgumentException("Application name must not be null.");
		}
		if (host.endsWith("/")) {
			host = host.substring(0, host.length() - 1);
		}
		// Delete appends the password name as a final path segment after the tenant.
		StringBuilder deleteRequest = new StringBuilder(host).append("/domain_basic/").append(PASSWORD_ALIAS).append("/")
				.append(SPACES).append("/").append(account).append("/")
				.append(APPLIANCES).append("/").append(application).append("/")
				.append(TENANTS).append("/").append(tenant).append("/").append(passwordName);

		HttpDelete deletePasswordRequest = new HttpDelete(deleteRequest.toString());
		HttpResponse deletePasswordResponse = executeRequestAndFollowRedirect(client, deletePasswordRequest);
		String restRequest = deletePasswordRequest.getRequestLine().toString();

		return ResultBuilder.buildLifecycleResult(deletePasswordResponse, OPERATION_DELETE_PASSWORD, restRequest, host);
	}


	/**
	 * The supplied client is used as given, with no timeout change. A created client gets the
	 * socket timeout applied.
	 */
	private HttpClient getClient() throws HttpClientFactoryException {
		HttpClient client;
		if (this.httpClient != null) {
			// If HttpClient is passed, use it.
			client = httpClient;
		} else {
			// If not, create an SSL client.
			client = HttpClientFactory.createSSLHttpClient();
			setSocketTimeout(client);
		}
		return client;
	}

	private void setSocketTimeout(HttpClient httpClient) {
		if (httpClient != null) {
			HttpParams params = httpClient.getParams();
			// An unset timeout reads as 600000. An explicit 0, meaning no timeout, is also
			// replaced by 600000. Any other value is kept.
			Integer timeout = params.getIntParameter(CoreConnectionPNames.SO_TIMEOUT, SOCKET_TIMEOUT);
			if (timeout == 0) {
				timeout = SOCKET_TIMEOUT;
			}
			params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, timeout);
		}
	}

	/**
	 * Simple HttpClient request executor that handles HTTP status 302 (redirect). If 302 is returned then checks if the
	 * response has Location header and if it has issues the request to the address returned in this header.
	 * */
	private static HttpResponse executeRequestAndFollowRedirect(HttpClient httpClient, HttpRequestBase httpRequest) throws IOException {
		// Only status 302 triggers the retry. Every other status, including other redirect codes,
		// is returned unchanged.
		HttpResponse response = httpClient.execute(httpRequest);
		int status = response.getStatusLine().getStatusCode();
		if (status == HttpStatus.SC_MOVED_TEMPORARILY) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Http request to URI [" + httpRequest.getURI()
						+ "] requires redirect. The status code is " + status);
			}
			Header locationHeader = response.getFirstHeader(HttpHeaders.LOCATION);
			if (locationHeader != null) {
				String redirectLocation = locationHeader.getValue();
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("The redirect location is [" + redirectLocation + "]");
				}
				// The same request object is reused with the new URI, so the method, headers and
				// body are sent again. Only one hop is followed, so a second 302 is returned to
				// the caller.
				httpRequest.setURI(URI.create(redirectLocation));
				// Reading the first response body to the end releases its connection before the
				// request is sent again.
				EntityUtils.consume(response.getEntity());
				return httpClient.execute(httpRequest);
			} else {
				throw new ClientProtocolException("Http request to URL ["
						+ httpRequest.getURI()
						+ "] requires redirect, but the response doesn`t specify URL for redirection");
			}
		}
		return response;
	}

	private static String prepareAndValidateHostString(String host, String alias) throws IOException {
		if (host == null) {
			throw new IllegalArgumentException("Host must not be null");
		}
		if (host.endsWith("/")) {
			host = host.substring(0, host.length() - 1);
		}
		host = host.toLowerCase(Locale.ENGLISH);
		host = host.replace(DEPLOYMENT_SUBDOMAIN, HTTPS_SCHEMA);
		host = host.replace(ORCHESTRATOR_SUBDOMAIN, HTTPS_SCHEMA);
		// Validation runs against the bare https form, before the deployment prefix is added back.
		checkHostValidity(host, "/");
		return host.replace(HTTPS_SCHEMA, DEPLOYMENT_SUBDOMAIN);
	}

	private static void checkHostValidity(String host, String alias) throws IOException {
		if (host.equals(LOCALHOST_BY_IP) || host.equals(LOCALHOST_BY_NAME)) {
			return; // do not make this check on localhost
		}
		// Ensures the alias starts with a slash before it is handed to the validator.
		if (!alias.startsWith("/")) {
			alias = "/" + alias;
		}

		ValidationStatus status = LandscapeHostValidator.isLandscapeHostValid(host,
				alias, SOCKET_TIMEOUT, false);
		// An error status is logged with the validator's message and rethrown as an IOException
		// carrying the validator's exception as its cause.
		if (status.isError()) {
			LOGGER.error("Host [" + host + "] and alias [" + alias + "] cannot be reached. Original error message is: "
					+ status.getMessage(), status.getException());
			throw new IOException("Cannot reach host [" + host
					+ "]. Check host name for typing errors and make sure your proxy and network settings are correct",
					status.getException());
		}

	}
}
