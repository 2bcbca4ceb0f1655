/*
 * Builds REST paths for account tenants, the default tenant, SAML2 configuration and
 * per-application user and group role files, then sends them as GET requests through an HTTP
 * client fetched from the platform-level DomainDbAccessor on every call. A typical path runs from
 * a get*Response method, which formats its path, through domainDbHttpGet, which percent-encodes
 * the path and executes it. The caller then passes the response to getJsonContent, which checks
 * the status and unwraps a ContentData envelope into a UTF-8 string. Role lookups first turn the
 * tenant name "default" into the account's real default tenant, which costs an extra request.
 * Apart from the constants, the class holds no state.
 */
package com.sap.security.neo.local.dev.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sap.core.jpaas.security.utils.ex.NotAvailableDomainDbException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.InvalidParameterException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Access to Configuration Service functionalities for gathering roles and role collections
 * 
 */
public class DomainDbAccessor {
	
	private static final Logger logger = LoggerFactory.getLogger(DomainDbAccessor.class);

	// URL for getting the tenants
	private static final String GET_TENANTS = "rest/accounts/%s/tenants";

	// URL for getting the default tenant
	private static final String GET_DEFAULT_TENANT = "rest/accounts/%s/defaultTenant";

	// URL for getting the configuration for SAML2
	private static final String GET_SAML2_CFG = "rest/configuration/tenant/%s/saml2/saml2_cfg.json";
	
	/**
	 * Placeholders are filled in order: account, application, system tenant name, user id.
	 */
	private static final String SUBSCRIPTION_REST_URL_USR = "/rest/configuration/account/%s/application/%s/tenant/%s/users/%s.json";
	
	/**
	 * Same layout as the user path, minus the user id, and always ends in the fixed file
	 * groups.json.
	 */
	private static final String SUBSCRIPTION_REST_URL_GROUP = "/rest/configuration/account/%s/application/%s/tenant/%s/groups/groups.json";

	/**
	 * Does no work; use domainDbExists to probe whether the client can be obtained.
	 */
	public DomainDbAccessor() throws NotAvailableDomainDbException {
	}

	/**
	 * Fetches the client and discards it, so its only effect is to let a
	 * NotAvailableDomainDbException from fetching the client propagate.
	 */
	protected void domainDbExists() throws NotAvailableDomainDbException {
		domainDbHttpClient();
	}

	/**
	 * Checks the HTTP response status on the HTTP response and throws IOException if the response status has an invalid
	 * value.
	 *
	 * @param httpResponse
	 * @param expectedResource
	 * @throws IOException
	 */
	public void checkHttpStatus(HttpResponse httpResponse, String expectedResource)
			throws IOException {
		// On 404 the entity is consumed before throwing, so the connection is released; on a 200
		// the entity is left unread for the caller.
		if (httpResponse.getStatusLine().getStatusCode() == 404) {
			EntityUtils.consume(httpResponse.getEntity());
			throw new IOException(String.format("The resource %s doesn't exists in db http response.", expectedResource));
		} else if (httpResponse.getStatusLine().getStatusCode() != 200) {
			throw createIOException(httpResponse);
		}
	}

	/**
	 * Reads the response body into the message; this also consumes the entity. If the read fails,
	 * that failure's text is used instead, so the status code is still reported.
	 */
	private IOException createIOException(HttpResponse httpResponse) {
		String httpResponseContent;
		try {
			httpResponseContent = EntityUtils.toString(httpResponse.getEntity());
		} catch (IOException e) {
			httpResponseContent = new StringBuilder("Failed to get the message on status code different than 200")
					.append(e.getMessage()).toString();
		}
		return new IOException(new StringBuilder("Request to DomainDB ended with error code ")
				.append(httpResponse.getStatusLine().getStatusCode()).append(" ").append(httpResponseContent).toString());
	}

	public HttpResponse domainDbHttpGet(String restUrl) throws IOException, NotAvailableDomainDbException {
		// prepare url
		String encodedRestUrl = restUrl;
		// encode url and prevent malformed urls
		try {
			// The multi-argument URI constructor quotes characters that are illegal in a path, and
			// getRawPath returns them encoded. For example, ".../users/john doe.json" becomes
			// ".../users/john%20doe.json". On URISyntaxException the raw path is sent unchanged.
			encodedRestUrl = new URI("http", null, "localhost", 80, restUrl, null, null).getRawPath();
		} catch (URISyntaxException exp) {
			if(logger.isDebugEnabled()) {
				logger.debug(new StringBuilder("Error during the rest url encoding. The original url will be used. ")
					.append(exp.getMessage()).toString());
			}
		}
		// The response is returned with its entity unread; callers must read or consume it.
		HttpGet httpGet = new HttpGet(encodedRestUrl);
		// execute url
		return domainDbHttpClient().execute(httpGet);
	}

	public HttpResponse getDefaultTenantResponse(String account) throws IOException, NotAvailableDomainDbException {
		String getDefaultTenantUrl = String.format(GET_DEFAULT_TENANT, account);
		return domainDbHttpGet(getDefaultTenantUrl);
	}

	public HttpResponse getTenantsResponse(String account) throws IOException, NotAvailableDomainDbException {
		String getTenantsUrl = String.format(GET_TENANTS, account);
		return domainDbHttpGet(getTenantsUrl);
	}

	public HttpResponse getConfigurationResponse(String tenantId) throws IOException, NotAvailableDomainDbException {
		String getTenantsUrl = String.format(GET_SAML2_CFG, tenantId);
		return domainDbHttpGet(getTenantsUrl);
	}

	public HttpResponse getUserRolesResponse(String account, String application, String tenantName, String userId)
			throws IOException, NotAvailableDomainDbException {
		// Resolving the tenant may issue a second request, to fetch the default tenant, before
		// this one is built.
		String getSubsriptioinUserRolesUrl = String.format(SUBSCRIPTION_REST_URL_USR, account, application,
				getSystemDBTenantName(tenantName, account), userId);
		return domainDbHttpGet(getSubsriptioinUserRolesUrl);
	}

	public HttpResponse getGroupRolesResponse(String account, String application, String tenantName) throws IOException,
			NotAvailableDomainDbException {
		String getSubsriptioinUserRolesUrl = String.format(SUBSCRIPTION_REST_URL_GROUP, account, application,
				getSystemDBTenantName(tenantName, account));
		return domainDbHttpGet(getSubsriptioinUserRolesUrl);
	}

	/**
	 * Throws InvalidParameterException when Gson yields no object, for example on an empty body.
	 * Throws JsonSyntaxException when the "content" field is missing. Example:
	 * {"content":[123,125]} yields the bytes of "{}", which are returned as "{}".
	 */
	public String getJsonContent(HttpResponse httpSystemDbResponse, String expectedResource)
			throws InvalidParameterException, JsonSyntaxException, IOException {
		checkHttpStatus(httpSystemDbResponse, expectedResource);
		String responseContent = EntityUtils.toString(httpSystemDbResponse.getEntity());

		// The response is wrapped in a ContentData model holding the file content as bytes
		Gson gson = new Gson();
		ContentData data = gson.fromJson(responseContent, ContentData.class);
		if (data == null) {
			throw new InvalidParameterException();
		}
		byte[] content = data.getContent();
		if (content == null) {
			throw new JsonSyntaxException("");
		}
		return new String(content, "UTF-8");
	}

	private HttpClient domainDbHttpClient() throws NotAvailableDomainDbException {
		return com.sap.core.jpaas.security.utils.DomainDbAccessor.getDomainDBHttpClient();
	}

	/**
	 * Unlike the get*Response methods, this sends the path without encoding it. An IOException
	 * from execute propagates unchanged. Inside the try block, a failed status check or a failed
	 * body read becomes FileNotFoundException, and its message reports the status captured before
	 * the body was read. Gson's runtime exceptions are not caught.
	 */
	public String getDefaultTenantNameForAccount(String accountName)
			throws IOException, ClientProtocolException, FileNotFoundException {
		String configurationServiceRestAPIURL = String.format(GET_DEFAULT_TENANT, accountName);
		HttpGet httpGet = new HttpGet(configurationServiceRestAPIURL);
		HttpResponse response = domainDbHttpClient().execute(httpGet);
		int status = response.getStatusLine().getStatusCode();
		try {
			String body = getJsonContent(response, configurationServiceRestAPIURL);
			DefaultTenantResponse defaultTenantResponse = new Gson().fromJson(body, DefaultTenantResponse.class);
			return defaultTenantResponse.getName();
		} catch (IOException e) {
			throw new FileNotFoundException(
					String.format("Default tenant for account %s Not found. Server returned: Http Code %s.",
							accountName, Integer.toString(status)));
		}
	}

	private String getSystemDBTenantName(String tenantName, String accountName) throws IOException {
		// The comparison ignores case, so "DEFAULT" also triggers the lookup; any other name,
		// including null, is returned as is.
		return "default".equalsIgnoreCase(tenantName) ? getDefaultTenantNameForAccount(accountName) : tenantName;
	}
	
	/**
	 * Gson fills these fields by name from the default-tenant JSON; this class reads only name.
	 */
	private static class DefaultTenantResponse {

		private String id;
		private String name;
		private String alias;
		private String displayName;
		private String description;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAlias() {
			return alias;
		}

		public void setAlias(String alias) {
			this.alias = alias;
		}

		public String getDisplayName() {
			return displayName;
		}

		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

	}
	
}
