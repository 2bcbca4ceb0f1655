/*
 * Fetches tenant, configuration, account-attribute and authorization data over HTTP GET from the
 * destination named "domaindb", and returns response bodies as strings or raw responses. Every
 * request goes through getDomainDBHttpClient, which builds a fresh client from the static
 * destinations service that must be set first through one of the setters. URL templates are filled
 * with String.format, and most callers then map 404 to null and other non-200 codes to an
 * IOException, releasing the entity on those paths. The authorization lookup reads account and
 * application from environment variables and encodes its query values before formatting them into
 * the path.
 */
package com.sap.core.jpaas.security.utils;

import com.sap.core.connectivity.httpdestination.internal.api.ISystemDestinationsService;
import com.sap.core.jpaas.security.utils.authz.IAMUserInfoAccessor;
import com.sap.core.jpaas.security.utils.ex.NotAvailableDomainDbException;
import com.sap.core.jpaas.security.utils.facade.IAMConfigAccessor;
import com.sap.core.jpaas.security.utils.gson.GsonParserFactory;
import com.sap.core.tenant.common.TenantData;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DomainDbAccessor implements IAMConfigAccessor, IAMUserInfoAccessor {

	/**
	 * Turns a DomainDB response into its UTF-8 body. A missing status line or any code other than
	 * 200 and 404 raises IOException, while 404, or a 200 without an entity, yields null. Non-200
	 * entities are consumed before returning or throwing.
	 */
	private class SystemDBResponseHandler implements ResponseHandler<String> {
		@Override
		public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
			if (response.getStatusLine() == null) {
				throw new IOException("Status line not set yet.");
			}
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
				logger.debug("No resource found, will return null.");
				EntityUtils.consume(response.getEntity());
				return null;
			}

			// check for http code
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				EntityUtils.consume(response.getEntity());
				throw new IOException("Unexpected response code received [" + response.getStatusLine().getStatusCode() +
					"] with reason [" + response.getStatusLine().getReasonPhrase() + "]");
			}

			HttpEntity entity = response.getEntity();
			return entity == null ? null : EntityUtils.toString(entity, ENCODING_UTF_8);
		}
	}

	/**
	 * Package-visible so other classes in this package can decode with the same charset.
	 */
	static final String ENCODING_UTF_8 = "UTF-8";
	private static final String EVERYONE_GROUP_NAME = "Everyone";
	private static final Logger logger = LoggerFactory.getLogger(DomainDbAccessor.class);
	/**
	 * Each template's %s slots are filled in order by String.format in the method that uses it.
	 */
	private static final String ACCOUNT_ATTRIBUTE_PATH_TEMPLATE = "/rest/accounts/%s/attributes/%s";
	private static final String GET_TENANTS = "rest/accounts/%s/tenants";
	private static final String GET_DEFAULT_TENANT = "rest/accounts/%s/defaultTenant";
	private static final String GET_TENANT_BY_ALIAS = "/rest/tenants/alias/%s";
	private static final String GET_SAML2_CFG = "rest/configuration/tenant/%s/saml2/saml2_cfg.json";
	private static final String SUBSCRIPTION_CUSTOM_ROLE_PROVIDER_URL = "/rest/configuration/account/%s/application/%s/tenant/%s/roleprovider/provider.json";
	private static final String AUTHN_CFG_URI = "rest/configuration/account/%s/application/%s/authentication/authn_cfg.json";
	/**
	 * Slots are, in order: account, application, tenant, user id and the joined group list;
	 * callers encode all but the account before formatting.
	 */
	private static final String IAM_USER_INFO_PATH = "rest/authorization/accounts/%s/users?" +
		"application=%s&" +
		"tenantId=%s&" +
		"userId=%s&" +
		"groups=%s";
	/**
	 * Groups are joined with this delimiter, and a delimiter inside a group name is prefixed with
	 * ESCAPE_CHARACTER, so "a;b" is sent as "a\;b".
	 */
	private static final String PARAM_DELIMITER = ";";
	private static final String ESCAPE_CHARACTER = "\\";

	private static final int DEFAULT_CONNECTION_TIMEOUT = 2000; // 2s
	private static final int DEFAULT_SOCKET_TIMEOUT = 15000; // 15s

	private static final String SPACE_PROPERTY_KEY = "HC_ACCOUNT";
	private static final String APPLICATION_PROPERTY_KEY = "HC_APPLICATION";
	/**
	 * Static, so every instance and the static helpers share the one service written by whichever
	 * setter ran last.
	 */
	private static ISystemDestinationsService systemDestinationsService;

	@Override
	public void domainDbExists() throws NotAvailableDomainDbException {
		getDomainDBHttpClient();
	}

	/**
	 * 404 becomes an IOException naming the expected resource; any other non-200 code becomes an
	 * IOException carrying the response body; 200 returns normally without reading the entity.
	 */
	protected void checkHttpStatus(final HttpResponse httpResponse, final String expectedResource) throws IOException {
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
			throw new IOException(String.format("The resource %s doesn't exists in db http response.", expectedResource));
		} else if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			throw createIOException(httpResponse);
		}
	}

	/**
	 * If the body cannot be read, the read error's message is put in its place, so an IOException
	 * is still returned rather than thrown.
	 */
	private IOException createIOException(final HttpResponse httpResponse) {
		String httpResponseContent;
		try {
			httpResponseContent = EntityUtils.toString(httpResponse.getEntity(), ENCODING_UTF_8);
		} catch (IOException e) {
			httpResponseContent = "Failed to get the message on status code different than 200" + e.getMessage();
		}
		return new IOException("Request to DomainDB ended with error code " + httpResponse.getStatusLine().getStatusCode()
			+ " " + httpResponseContent);
	}

	/**
	 * Returns the raw response without checking its status; the caller must read or consume the
	 * entity.
	 */
	public HttpResponse domainDbHttpGet(String restUrl) throws IOException, NotAvailableDomainDbException {
		logger.debug(restUrl);
		HttpGet httpGet = new HttpGet(restUrl);
		return getDomainDBHttpClient().execute(httpGet);
	}

	public HttpResponse getDefaultTenantResponse(final String account) throws IOException, NotAvailableDomainDbException {
		final String getDefaultTenantUrl = String.format(GET_DEFAULT_TENANT, account);
		return domainDbHttpGet(getDefaultTenantUrl);
	}

	public HttpResponse getTenantsResponse(final String account) throws IOException, NotAvailableDomainDbException {
		final String getTenantsUrl = String.format(GET_TENANTS, account);
		return domainDbHttpGet(getTenantsUrl);
	}

	public HttpResponse getConfigurationResponse(final String tenantId) throws IOException, NotAvailableDomainDbException {
		final String getTenantsUrl = String.format(GET_SAML2_CFG, tenantId);
		return domainDbHttpGet(getTenantsUrl);
	}

	@Override
	public String getAuthnCfg(final String account, final String application) throws IOException {
		final String getAuthnCfgUrl = String.format(DomainDbAccessor.AUTHN_CFG_URI, account, application);

		HttpResponse groupsFromSystemDbResponse = domainDbHttpGet(getAuthnCfgUrl);

		if (groupsFromSystemDbResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
			// resource not found
			EntityUtils.consume(groupsFromSystemDbResponse.getEntity());
			return null;
		}

		if (groupsFromSystemDbResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			EntityUtils.consume(groupsFromSystemDbResponse.getEntity());
			throw new IOException("Unexpected response code received ["
				+ groupsFromSystemDbResponse.getStatusLine().getStatusCode() + "]");
		}
		// Only a 200 reaches here; reading the JSON body is left to ConfigurationUtils.
		return ConfigurationUtils.getJsonContent(groupsFromSystemDbResponse);
	}

	public String getAccountAttributeValue(final String account,
		final String attribute) throws IOException {
		final String requestPath = String.format(ACCOUNT_ATTRIBUTE_PATH_TEMPLATE, account, attribute);
		final HttpResponse httpResponse = domainDbHttpGet(requestPath);

		final int statusCode = httpResponse.getStatusLine().getStatusCode();
		// Returns null on 404.
		if (statusCode == HttpStatus.SC_NOT_FOUND) {
			return null;
		} else if (statusCode != HttpStatus.SC_OK) {
			throw new IOException("Unexpected response code received [" + statusCode + "] from Domain DB");
		}

		HttpEntity httpEntity = httpResponse.getEntity();

		// A 200 with no entity also yields null.
		if (httpEntity == null) {
			return null;
		}

		// The finally block consumes the entity whether or not reading the body throws.
		try {
			return EntityUtils.toString(httpEntity, ENCODING_UTF_8);
		} finally {
			EntityUtils.consume(httpEntity);
		}
	}

	@Override
	public String getIAMUserInfo(String userId, String tenantName, Set<String> samlAssertionGroups)
		throws IOException, NotAvailableDomainDbException {
		// Account and application come from the HC_ACCOUNT and HC_APPLICATION environment
		// variables, not from the caller.
		String account = getAccountName();
		String application = getApplicationName();
		String samlAssertionGroupConcatenated = implodeSamlAssertionGroups(samlAssertionGroups);

		// Values are encoded before formatting because they become query parameters; the joined
		// groups' ";" and "\" are percent-encoded here too.
		userId = encodeUserId(userId);
		tenantName = URLEncoder.encode(tenantName, ENCODING_UTF_8);
		samlAssertionGroupConcatenated = URLEncoder.encode(samlAssertionGroupConcatenated, ENCODING_UTF_8);
		application						= URLEncoder.encode(application, ENCODING_UTF_8);

		String getIAMUserInfoPath = String.format(IAM_USER_INFO_PATH, account, application, tenantName, userId,
			samlAssertionGroupConcatenated);

		logger.debug("Request to domain db with url [{}]", getIAMUserInfoPath);
		HttpResponse iamUserInfoResponse = domainDbHttpGet(getIAMUserInfoPath);

		SystemDBResponseHandler responseHandler = new SystemDBResponseHandler();
		// The handler is called on an already executed response instead of being passed to
		// execute, so 404 gives null and other non-200 codes throw.
		String result = responseHandler.handleResponse( iamUserInfoResponse );

		logger.debug("Response from domain db [{}]", result);
		return result;
	}

	/**
	 * Null or empty input yields just "Everyone"; otherwise each escaped group is followed by ";"
	 * and "Everyone" is always appended, so {"a;b","c"} gives "a\;b;c;Everyone" (group order
	 * follows the set's iteration order).
	 */
	private String implodeSamlAssertionGroups( final Set<String> samlAssertionGroups ) {
		logger.debug("SAML Assertion groups [{}]", samlAssertionGroups);
		if (samlAssertionGroups == null || samlAssertionGroups.isEmpty() ) {
			return EVERYONE_GROUP_NAME;
		}

		StringBuilder builder = new StringBuilder();
		for (String group : samlAssertionGroups) {
			// escape delimiter symbol inside of the group names
			builder.append(group.replace(PARAM_DELIMITER, ESCAPE_CHARACTER + PARAM_DELIMITER));
			// group name will be delimited with ";"
			builder.append(PARAM_DELIMITER);
		}
		// add the group name "Everyone"
		builder.append(EVERYONE_GROUP_NAME);

		String samlAssertionGroupsAsParam = builder.toString();
		logger.debug("SAML Assertion groups as param [{}]", samlAssertionGroupsAsParam);
		return samlAssertionGroupsAsParam;
	}

	@Override
	public String getCustomRoleProviderResponse(final String account, final String application, final String tenantName)
		throws IOException {
		final String custRoleProviderUrl = String.format(SUBSCRIPTION_CUSTOM_ROLE_PROVIDER_URL, account, application,
			tenantName);
		final HttpResponse custRoleProviderResponse = domainDbHttpGet(custRoleProviderUrl);

		// Unlike getAuthnCfg, every non-200 code, including server errors, is reported as null
		// rather than as an exception.
		if (custRoleProviderResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			return ConfigurationUtils.getJsonContent(custRoleProviderResponse);
		}

		EntityUtils.consume(custRoleProviderResponse.getEntity());
		return null;
	}

	/**
	 * Sets the system destinations service.
	 *
	 * @param systemDestinationsService system destination service to set
	 */
	@Deprecated
	public static synchronized void setSystemDestinationsService(ISystemDestinationsService systemDestinationsService) {
		DomainDbAccessor.systemDestinationsService = systemDestinationsService;
	}

	/**
	 * Clears the system destinations service.
	 *
	 * @param systemDestinationsService system destination service being removed
	 */
	@Deprecated
	public static synchronized void unsetSystemDestinationsService(ISystemDestinationsService systemDestinationsService) {
		// The argument is ignored; the shared service is cleared unconditionally.
		DomainDbAccessor.systemDestinationsService = null;
	}

	/**
	 * Sets the system destinations service.
	 *
	 * @param systemDestinationsService systemDestinationsService
	 */
	public synchronized void setSystemDestinationsService2(ISystemDestinationsService systemDestinationsService) {
		DomainDbAccessor.systemDestinationsService = systemDestinationsService;
	}

	/**
	 * Clears the system destinations service.
	 *
	 * @param systemDestinationsService systemDestinationsService
	 */
	public synchronized void unsetSystemDestinationsService2(ISystemDestinationsService systemDestinationsService) {
		// Like the static variant, it ignores the argument and clears the field.
		DomainDbAccessor.systemDestinationsService = null;
	}

	/**
	 * Builds a new client on each call. Any exception, including a NullPointerException when no
	 * service is set, is wrapped in NotAvailableDomainDbException.
	 */
	public static HttpClient getDomainDBHttpClient() throws NotAvailableDomainDbException {
		try {
			HttpClient httpClient = systemDestinationsService.getDestination("domaindb").createHttpClient();

			HttpParams httpParams = httpClient.getParams();

			// Timeouts below 1 ms (unset or zero) get defaults, so positive values configured on
			// the destination are kept.
			if (HttpConnectionParams.getConnectionTimeout(httpParams) < 1) {
				HttpConnectionParams.setConnectionTimeout(httpParams, DEFAULT_CONNECTION_TIMEOUT);
			}

			if (HttpConnectionParams.getSoTimeout(httpParams) < 1) {
				HttpConnectionParams.setSoTimeout(httpParams, DEFAULT_SOCKET_TIMEOUT);
			}

			return httpClient;
		} catch (Exception destEx) {
			throw new NotAvailableDomainDbException("Fialed to get HttpClient for domaindb destination. Reason: "
				+ destEx.getMessage(), destEx);
		}
	}

	public String getDefaultTenantNameForAccount(String accountName) throws IOException, ClientProtocolException, FileNotFoundException {
		// Delegates to a new TenantRetriever on every call; no state from this instance is passed
		// along.
		return new TenantRetriever().fetchDefaultTenantNameForAccount(accountName);
	}

	public String getTenantNameByAlias(String tenantAlias) throws IOException, ClientProtocolException, FileNotFoundException {
		final String getTenantUrl = String.format(GET_TENANT_BY_ALIAS, tenantAlias);

		HttpGet httpGet = new HttpGet(getTenantUrl);

		HttpResponse response = getDomainDBHttpClient().execute(httpGet);


		// The status is only logged and placed in messages; the method does not branch on it, and
		// parsing of the body decides the result.
		int status = response.getStatusLine().getStatusCode();

		logger.debug("Status from call to domain db: [{}] ", status);

		try {
			// Without a charset argument, EntityUtils uses the entity's declared charset or its
			// own default.
			String body = EntityUtils.toString(response.getEntity());

			logger.debug("Result from call to domain db: [{}] ", body);

			// A malformed body makes Gson throw an unchecked exception, which the IOException
			// catch below does not handle.
			TenantData tenantData = GsonParserFactory.getGsonParserInstance().fromJson(body, TenantData.class);

			if (tenantData == null) {
				logger.debug("Result could not be parsed to object DefaultTenantResponse.");
				throw new FileNotFoundException(String.format("Tenant with alias [%s] not found. Server returned: Http Code [%s], Http Body [%s].", tenantAlias,status,body));
			}

			return tenantData.getName();
		} catch (final IOException e) {
			throw new FileNotFoundException(String.format("Tenant with alias [%s] was not found. Server returned: Http Code [%d].", tenantAlias, status));
		}

	}

	/**
	 * Lowercases with an English locale, URL-encodes, turns "+" into "%20" and the encoded
	 * backslash "%5C" into "___": "Dom\John Doe" becomes "dom___john%20doe". If UTF-8 were
	 * unsupported, the raw id would be returned unencoded and not lowercased.
	 */
	private static String encodeUserId( String userId ) {

		if (logger.isDebugEnabled()) {
			logger.debug("entering method encodeUserId() with user id: " + userId);
		}

		String result = userId;

		try {
			result = java.net.URLEncoder.encode(userId.toLowerCase(Locale.ENGLISH), ENCODING_UTF_8);
			//replace "+"-symbols from encoding process with their safe representation, otherwise
			//the system db will interpretate the "+"-symbols as space
			result = result.replace("+", "%20");
			result = result.replaceAll("%5C", "___");
		} catch (UnsupportedEncodingException e) {
			logger.error("Error encoding user id: " + userId, e);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("exiting method encodeUserId() with encoded user id: " + result);
		}

		return result;
	}

	public String getAccountName() {
		// Returns null when the variable is not set in the process environment.
		return System.getenv(SPACE_PROPERTY_KEY);
	}

	public String getApplicationName() {
		return System.getenv(APPLICATION_PROPERTY_KEY);
	}
}
