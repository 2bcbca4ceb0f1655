package com.sap.core.connectivity.config.cmd;

import static com.sap.core.connectivity.config.cmd.Constants.*;

import com.beust.jcommander.Parameter;
import com.sap.core.connectivity.config.cmd.helper.CheckHelper;
import com.sap.core.utils.security.logon.BasicAuthHttpClientProvider;
import com.sap.jpaas.infrastructure.console.command.RemoteCommand;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;
import com.sap.jpaas.infrastructure.console.validator.SACValidator;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Base for the connectivity configuration commands. init() settles the account, application and
 * provider fields, getPath() turns them into a REST path, and one HttpClient per command is kept
 * in httpclient.
 */
public abstract class ConfigurationConsoleCommand extends RemoteCommand {

	public static final String ERROR_COMPOUND_PARAMS = "Conflicting instructions. When using the complex form of {0}, the value must be in format <provider_account>:<provider_application>";

	@Parameter(names = {PARAM_SHORT_SPACE_DEPRECATED, PARAM_LONG_SPACE_DEPRECATED}, description = PARAM_SPACE_DESCRIPTION, validateWith = SACValidator.class, hidden = true)
	protected String deprecated_space;

	@Parameter(names = {PARAM_SHORT_APPLIANCE_DEPRECATED, PARAM_LONG_APPLIANCE_DEPRECATED}, description = PARAM_APPLIANCE_DESCRIPTION, validateWith = SACValidator.class, hidden = true)
	protected String deprecated_appliance;

	@Parameter(names = {PARAM_SHORT_SERVICE, PARAM_LONG_SERVICE}, description = PARAM_SERVICE_DESC, hidden = true)
	protected String service = DEFAULT_SERVICE_NAME;

	@Parameter(names = { PARAM_COMPAT_PROVIDER_APPLICATION, PARAM_LONG_PROVIDER_APPLICATION }, description = PARAM_PROVIDER_APPLICATION_DESCRIPTION, hidden = true)
	protected String providerApplication;

	@Parameter(names = { PARAM_COMPAT_PROVIDER_ACCOUNT, PARAM_LONG_PROVIDER_ACCOUNT }, description = PARAM_PROVIDER_ACCOUNT_DESCRIPTION, hidden = true)
	protected String providerAccount;

	protected HttpClient httpclient = null;

	@Parameter(names = { "-a", "-account", "--account" }, description = PARAM_ACCOUNT_DESCRIPTION, validateWith = SACValidator.class)
	protected String account;

	@Parameter(names = {"-c", "-component", "--component"}, description = "Component", validateWith = SACValidator.class, hidden = true)
	protected String component = "web";

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void init() throws CommandException {
		super.init();
		// Must run first: it may rewrite application, providerAccount and providerApplication, and
		// every check below reads the rewritten values.
		initCompoundParams();
		// Check if deprecated space and appliance params are specified and
		// interchangeable use
		CheckHelper.validateSpaceAccountArguments(deprecated_space,
				account);
		if (deprecated_space != null) {
			account = deprecated_space;
		}
		CheckHelper.validateApplianceApplicationArguments(
				deprecated_appliance, getApplication());
		// --appliance replaces the application only after the check above has seen both values.
		if (deprecated_appliance != null) {
			setApplication(deprecated_appliance);
		}
		// verify that combination between account<=>application is correct
		CheckHelper.checkSACSpecified(account, getApplication(), providerAccount,
				providerApplication);
		// ensure user is specified
		CheckHelper.checkPropSpecified(user,
				CONST_MISSING_PARAM_USER);
		// ensure provider account and provider application are both specified
		// or both not specified
		CheckHelper.checkProviderPropsSpecified(providerAccount,
				providerApplication);
	}

	/**
	 * Splits a compound application value <provider_account>:<provider_app>
	 * into provider account and provider application.
	 */
	private void initCompoundParams() {
		// Splits at the first ':'. With account "acme", "-b acme:shop" becomes plain application
		// "shop" and clears both provider fields. With any other or no account, it becomes
		// providerAccount "acme" and providerApplication "shop" with no application. "a:b:c" gives
		// provider account "a" and application "b:c". A compound value replaces any separately
		// given provider options.
		if (CheckHelper.isValueSpecified(getApplication())) {
			final int separatorPos = getApplication()
					.indexOf(":");
			if (separatorPos != -1) {
				// An empty part, as in ":shop" or "acme:", is passed to checkPropSpecified with
				// ERROR_COMPOUND_PARAMS.
				String compoundValueProviderAccount = getApplication().substring(0,
						separatorPos);
				CheckHelper
						.checkPropSpecified(
								compoundValueProviderAccount,
								MessageFormat.format(ERROR_COMPOUND_PARAMS,
										"--application"));
				String compoundValueProviderApplication = getApplication()
						.substring(separatorPos + 1);
				CheckHelper
						.checkPropSpecified(
								compoundValueProviderApplication,
								MessageFormat.format(ERROR_COMPOUND_PARAMS,
										"--application"));
				// A provider account equal to the caller's own account means the caller's own
				// application, so the call drops to application level.
				if (compoundValueProviderAccount.equals(account)) {
					this.providerAccount = null;
					this.providerApplication = null;
					this.setApplication(compoundValueProviderApplication);
				} else {
					this.setApplication(null);
					this.providerAccount = compoundValueProviderAccount;
					this.providerApplication = compoundValueProviderApplication;
				}
			}
		}
	}

	/**
	 * Prints what kind of operation is done currently, together with the
	 * context-level parameters.
	 *
	 * @param operationDumpString
	 *            operation that is requested, e.g. get-destination,
	 *            put-destination or delete-destination
	 */
	protected void dumpOperation(String operationDumpString) {

		List<Object> argsList = new ArrayList<Object>();

		// At tenant level only account and host describe the target. Application, component and
		// provider fields are left out of the dump.
		if (isOperationOnTenantLevel()) {
			Collections.addAll(argsList, "account", account,
					"host", host);
		} else {
			Collections.addAll(argsList, "application",
					getApplication(), "account", account,
					"host", host, "component", component,
					"provider_account", providerAccount,
					"provider_application", providerApplication);
		}

		DumpHelper.dumpOperationList(user, operationDumpString,
				argsList.toArray());
	}

	/**
	 * Determines what string to append in the log for the executed operation
	 *
	 * @return string which determines what the operation is executed for:
	 *         application, subscription, tenant or empty space otherwise
	 */
	protected String getStringToAppendForDumpingOperation() {
		// The three checks below cover every combination of application and providerApplication,
		// so the blank is always replaced. The result is, for example, "a specified account:".
		String appendString = " ";
		if (isOperationOnTenantLevel()) {
			appendString = PARAM_TENANT_LEVEL_OP_DUMP_APPEND_STRING;
		} else if (isOperationOnApplicationLevel()) {
			appendString = PARAM_APPLICATION_LEVEL_OP_DUMP_APPEND_STRING;
		} else if (isOperationOnSubscriptionLevel()) {
			appendString = PARAM_SUBSCRIPTION_LEVEL_OP_DUMP_APPEND_STRING;
		}
		appendString += ":";
		return appendString;
	}

	/**
	 * @return Returns a boolean value indicating the operation is exected on
	 *         subscription level or not.
	 * @see #getPath(String)
	 */
	private boolean isOperationOnSubscriptionLevel() {
		// Looks only at providerApplication. getPath also needs providerAccount before it builds a
		// subscription path.
		return this.providerApplication != null;
	}

	/**
	 * @return Returns a boolean value indicating the operation is executed on
	 *         application level or not.
	 * @see #getPath(String)
	 */
	private boolean isOperationOnApplicationLevel() {
		return this.providerApplication == null && this.getApplication() != null;
	}

	/**
	 * @return Returns a boolean value indicating the operation is executed on
	 *         tenant level or not.
	 * @see #getPath(String)
	 */
	private boolean isOperationOnTenantLevel() {
		return this.getApplication() == null && this.providerApplication == null;
	}

	/**
	 * Returns a path according to the command line arguments. The command line
	 * arguments mainly used are application, account and host.
	 *
	 * @param name
	 *            The name of the destination/keystore file.
	 * @return A path according to the command line arguments.
	 *
	 */
	protected String getPath(String name) {

		String result = null;

		String baseConf = "base";
		String realHost = "";
		String prefix = PREFIX_HTTPS_CONFIGAPI;

		if (this.host.startsWith(PREFIX_HTTPS_CONFIGAPI)) {

			// The prefix is everything up to the first dot, so a host given with its own configapi
			// prefix keeps it.
			int realHostLimit = this.host.indexOf(".");
			realHost = this.host.substring(realHostLimit + 1);
			prefix = this.host.substring(0, realHostLimit);

		} else if (this.host.startsWith(PREFIX_HTTPS)) {
			realHost = this.host.substring(PREFIX_HTTPS.length());
		} else if (this.host.startsWith(PREFIX_HTTP)) {
			com.sap.core.connectivity.config.cmd.helper.DumpHelper.error(CONST_INVALID_PARAM_HOST, 306);
		} else {
			realHost = this.host;
		}

		host = prefix + "." + realHost;

		// If the path doesn't end with "/configuration/api/rest", add it.
		if (!host.endsWith(SUFFIX_CONFIGURATION_API_REST)) {
			this.host += SUFFIX_CONFIGURATION_API_REST;
		}

		// A null name becomes "", so the path ends in '/'.
		if (name == null) {
			name = "";
		}

		// Subscription level needs both provider fields. With only one set, the path falls back to
		// application or tenant level.
		if (this.providerAccount != null && this.providerApplication != null) {
			// subscription
			result = getPathForOperationOnSubscriptionLevel(name, baseConf);
		} else if (this.getApplication() != null) {

			// application
			result = getPathForOperationOnApplicationLevel(name, baseConf);
		} else {
			// tenant
			validatePropertiesForTenantLevelOperation();
			result = getPathForOperationOnTenantLevel(name);
		}

		return result;
	}

	private void validatePropertiesForTenantLevelOperation() {
	}

	private String getPathForOperationOnSubscriptionLevel(String name,
			String baseConf) {
		// Yields
		// <host>/SPACES/<account>/appliances/<providerApplication>/components/<component>/base/<service>/provideraccount/<providerAccount>/providerapplication/<providerApplication>/<name>.
		return new StringBuilder().append(this.host).append('/').append(CONST_SPACES).append('/').append(account)
				.append('/').append(CONST_APPLIANCES).append('/')
				.append(this.providerApplication).append('/')
				.append(CONST_COMPONENTS).append('/').append(component)
				.append('/').append(baseConf).append('/').append(this.service).append('/')
				.append(PROVIDER_ACCOUNT).append('/').append(this.providerAccount)
				.append('/').append(PROVIDER_APPLICATION).append('/').append(this.providerApplication)
				.append('/').append(name).toString();
	}

	private String getPathForOperationOnApplicationLevel(String name, String baseConf) {
		// Yields
		// <host>/SPACES/<account>/appliances/<application>/components/<component>/base/<service>/<name>,
		// e.g. with the defaults ".../components/web/base/connectivity/<name>".
		return new StringBuilder().append(this.host).append('/').append(CONST_SPACES).append('/').append(account)
				.append('/').append(CONST_APPLIANCES).append('/')
				.append(this.getApplication()).append('/')
				.append(CONST_COMPONENTS).append('/').append(component)
				.append('/').append(baseConf).append('/').append(service).append('/').append(name).toString();
	}

	private String getPathForOperationOnTenantLevel(String name) {
		// Yields <host>/SPACES/<account>/<service>/<name>. Component and the "base" segment are
		// not part of a tenant path.
		return new StringBuilder().append(this.host).append('/').append(CONST_SPACES).append('/').append(account)
				.append('/').append(this.service).append('/').append(name).toString();
	}

	/**
	 * Checks whether operation was successful or not; if not, prints error
	 * message
	 *
	 * @param code
	 *            Http status code.
	 * @param message
	 *            Http status message.
	 * @param operationName
	 *            operation that is requested, e.g. get-destination,
	 *            put-destination or delete-destination
	 */
	protected void checkStatusCode(int code, final String message,
			final String operationName) {

		// Only 200 counts as success. Any other code, including other 2xx codes, throws
		// CommandException.
		if (code != HttpStatus.SC_OK) {
			String text = "Http error code while executing remote operation. Http code was: "
					+ code
					+ Constants.LINE_SEPARATOR
					+ message
					+ Constants.LINE_SEPARATOR;

			if (code == HttpStatus.SC_FORBIDDEN) {
				text += "The user " + user + " is not authorized for "
						+ operationName + " operation.";
			}

			if (code == HttpStatus.SC_SERVICE_UNAVAILABLE) {
				text += "Make sure the host name is correct, or contact system administrators for further support"
						+ Constants.LINE_SEPARATOR;
			}

			throw new CommandException(text);
		} else {
			System.out.println("\nOperation " + operationName + " finished successfully.\n");
		}

	}

	/**
	 * @param url
	 *            url of the Configuration Rest API
	 * @param userName
	 *            name of the provided user
	 * @param password
	 *            password of the provided user
	 * @param fetchTokenUrl host + /SPACES/{account}
	 * @return HTTP Client with Basic Authorization
	 * @throws IOException if the client cannot be created
	 */
	protected HttpClient createHttpClient(final String url, final String userName, final String password, final String fetchTokenUrl)
			throws IOException {

		// Built once and cached. A client already set through setHttpClient or an earlier call is
		// returned as it is, and fetchTokenUrl is then not used.
		if (httpclient == null) {
			httpclient = BasicAuthHttpClientProvider.createCsrfHttpClient(getHttpClient(), fetchTokenUrl);
		}
		return httpclient;
	}

	/**
	 * @param url
	 *            url of the Configuration Rest API
	 * @param userName
	 *            name of the provided user
	 * @param password
	 *            password of the provided user
	 * @return HTTP Client
	 * @throws IOException if the client cannot be created
	 */
	protected HttpClient createHttpClient(final String url, final String userName, final String password)
			throws IOException {

		if (httpclient == null) {
			httpclient = getHttpClient();
		}
		return httpclient;
	}

	protected void releaseHttpClient() {
		// Only a DefaultHttpClient gets its connection manager shut down. A client of any other
		// type set through setHttpClient is left as it is.
		if (httpclient != null && httpclient instanceof DefaultHttpClient) {
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Setter for http client used by the console command
	 *
	 * @param defaultHttpclient
	 */
	public void setHttpClient(HttpClient defaultHttpclient) {
		this.httpclient = defaultHttpclient;
	}

	public void cleanup() {
		releaseHttpClient();
	}

	public String getService() {
		return this.service;
	}

	public String getGroup() {
		return CONNECTIVITY_COMMANDS_GROUP;
	}

	/**
	 * Parses the response of a failed operation and tries to determine the
	 * failure reason. More specifically: cuts out the text between the
	 * &lt;h1&gt; and &lt;/h1&gt; tags.
	 *
	 * @param htmlContent
	 *            the response to be parsed
	 * @return the detected error message, or the initial response, if no error
	 *         can be detected
	 */
	protected String parseResponseErrorContent(String htmlContent) {
		final String headerBegin = "<h1>";
		final String headerEnd = "</h1>";
		String responseDetailedError = htmlContent;
		// Tags are matched case-insensitively, and the offsets are applied to the original text.
		// The 4 is the length of "<h1>". For example, "<H1>Forbidden</H1>" gives "Forbidden".
		final String lowerCaseContent = htmlContent.toLowerCase();
		if (lowerCaseContent.contains(headerBegin)
				&& lowerCaseContent.contains(headerEnd)) {
			responseDetailedError = htmlContent.substring(lowerCaseContent
					.indexOf(headerBegin) + 4, lowerCaseContent
					.indexOf(headerEnd));
		}
		return responseDetailedError;
	}

	/**
	 * Returns the http response as a form of string
	 *
	 * @param resEntity
	 *            the response entity to be parsed
	 * @return string from response entity
	 */
	protected String getContentMessage(HttpEntity resEntity) throws IOException {
		return EntityUtils.toString(resEntity);
	}

	/**
	 * Method that properly consumes the response.
	 *
	 * @param response the response to be consumed
	 */
	protected void consumeResponse(HttpResponse response) throws IOException {
		HttpEntity resEntity = response.getEntity();
		try {
			int statusCode = response.getStatusLine().getStatusCode();
			String statusMessage = response.getStatusLine().getReasonPhrase();
			// The body is read only for error responses, for the message. On 200 the status line's
			// reason phrase is used instead.
			if (statusCode != HttpStatus.SC_OK) {
				final String fullMessage = getContentMessage(resEntity);
				checkStatusCode(statusCode,
						parseResponseErrorContent(fullMessage), getName());
			} else {
				checkStatusCode(statusCode, statusMessage, getName());
			}
		} finally {
			// Runs even when checkStatusCode throws, so the entity is always consumed.
			EntityUtils.consume(resEntity);
		}
	}

	public String getProviderAccount() {
		return this.providerAccount;
	}

	public String getProviderApplication() {
		return this.providerApplication;
	}

	/**
	 * Each subclass declares its own application field, so every command can carry its own option
	 * description.
	 */
	public abstract String getApplication();

	protected abstract void setApplication(String application);

	public String getAccount() {
		return this.account;
	}

	public String getComponent() {
		return this.component;
	}

}
