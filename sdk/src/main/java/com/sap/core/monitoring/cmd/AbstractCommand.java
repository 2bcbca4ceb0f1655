/*
 * Base for monitoring console commands. init checks the account, component and application
 * options, then builds a MonitoringBasicAuthClient for a URL made of the protocol and port parsed
 * from the host option and the service host a subclass returns from getTargetHost. run calls the
 * subclass's executeCommand and closes that client afterwards, so init must run first. Subclasses
 * report failures through handleErrorResponse, which maps HTTP status codes to messages and exit
 * codes from the CommandMessages group named by getMessageGroup. Static helpers split HANA XS
 * names of the form instance-name:application into the appliance and component fields of request
 * objects.
 */
package com.sap.core.monitoring.cmd;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;
import com.sap.core.monitoring.cmd.message.CommandMessages;
import com.sap.core.monitoring.commons.LandscapeContext.Type;
import com.sap.core.monitoring.web.client.MonitoringBasicAuthClient;
import com.sap.core.monitoring.web.client.MonitoringResponse;
import com.sap.core.monitoring.web.common.CustomChecksInfo;
import com.sap.core.monitoring.web.common.CustomGroupInfo;
import com.sap.jpaas.infrastructure.console.command.RemoteCommand;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.HelpException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;
import com.sap.jpaas.infrastructure.console.validator.SACValidator;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.log4j.Logger;

public abstract class AbstractCommand extends RemoteCommand {
	private static final String UTF_8 = "UTF-8";

	public static final String DEFAULT_AVAILABILITY_SERVICE_NAME = "Availability Check";

	/**
	 * Both subclass getTargetHost implementations strip this from the front of the host before
	 * adding their own service prefix.
	 */
	public static String ORCHESTRATOR_SUBDOMAIN = "orchestrator.";
	public static String MONITORING_COMMANDS_GROUP = "monitoring";

	/**
	 * getProtocol falls back to this when the host value doesn't parse as a URL, e.g. a bare host
	 * name with no scheme.
	 */
	public static String DEFAULT_PROTOCOL = "https";

	/* Custom variable and service template constants */
	protected static final String NULL_VALUE = "NULL";
	protected static final String WARNING_CUSTOM_VARIABLE = "_HTTPWARNING";
	protected static final String CRITICAL_CUSTOM_VARIABLE = "_HTTPCRITICAL";
	protected static final String RELATIVE_URL_CUSTOM_VARIABLE = "_HTTPURI";
	protected static final String ABSOLUTE_URL_CUSTOM_VARIABLE = "_HTTPURL";
	protected static final String RELATIVE_URL_SERVICE_TEMPLATE = "check-https-service-template";
	protected static final String ABSOLUTE_URL_SERVICE_TEMPLATE = "check-https-service-url-template";
	protected static final String INHERITABLE_CUSTOM_VARIABLE = "_INHERITABLE";
	protected static final String METRIC_NAME_CUSTOM_VARIABLE = "_METRIC_NAME";

	/* Custom variables specific for JMX checks */
	protected static final String JMX_ARGUMENTS_CUSTOM_VARIABLE = "_JMXARGUMENTS";
	protected static final String JMX_WARNING_CUSTOM_VARIABLE = "_JMXWARNING";
	protected static final String JMX_CRITICAL_CUSTOM_VARIABLE = "_JMXCRITICAL";
	protected static final String JMX_OBJECT_NAME_CUSTOM_VARIABLE = "_JMXOBJECTNAME";
	protected static final String JMX_ATTRIBUTE_CUSTOM_VARIABLE = "_JMXATTRIBUTENAME";
	protected static final String JMX_OPERATION_CUSTOM_VARIABLE = "_JMXOPERATION";
	protected static final String JMX_UNIT_CUSTOM_VARIABLE = "_METRIC_UNIT";
	protected static final String JMX_COMPOUND_KEY_CUSTOM_VARIABLE = "_JMXCOMPOUNDKEY";
	protected static final String JMX_SERVICE_TEMPLATE = "check-jmx-service-generic-template";

	protected static final String JMX_IS_VOLATILE = "is_volatile";
	protected static final String JMX_NOTIFICATION_OPTIONS = "notification_options";

	protected static final String JMX_FLAP_DETECTION_ENABLED = "flap_detection_enabled";

	protected static final String JMX_MAX_CHECK_ATTEMPTS = "max_check_attempts";

	/* Command parameters */
	protected static final String PARAM_URL = "-U";
	protected static final String PARAM_URL_LONG = "--url";
	protected static final String PARAM_URL_DESCRIPTION = "Absolute or relative application URL";

	/* Custom variables specific for URL availability check */
	protected static final String PARAM_CUSTOM_VARIABLE_CHECK_TYPE = "_CHECK_TYPE";
	protected static final String PARAM_CUSTOM_VARIABLE_AVAILABILITY = "APPLICATION AVAILABILITY";

	/* custom variables specific for HANA XS */
	protected static final String PARAM_CUSTOM_VARIABLE_RUNTIME = "_HCP_RUNTIME";
	protected static final String PARAM_CUSTOM_VARIABLE_RUNTIME_JAVA = "JAVA";
	protected static final String PARAM_CUSTOM_VARIABLE_RUNTIME_HANAXS = "HANAXS";

	/* Default Nagios config values */
	protected static final String NAGIOS_DISABLED_VALUE = "0";
	protected static final String NAGIOS_ENABLED_VALUE = "1";
	protected static final String NAGIOS_NOTIFICATION_OPTIONS_VALUE = "u,c,w";

	/**
	 * Created in init and closed by run once executeCommand returns or throws, and again by
	 * cleanup. It stays null until init succeeds.
	 */
	protected MonitoringBasicAuthClient monitoringClient;
	@Parameter(names = { "-a", "-account", "--account" }, description = "Name of the subaccount for which you provide user and password", validateWith = SACValidator.class)
	protected String account;
	@Parameter(names = { "-c", "-component", "--component" }, description = "Component", validateWith = SACValidator.class, hidden = true)
	protected String component = "web";
	private static final Logger LOGGER = Logger.getLogger(AbstractCommand.class);
	/**
	 * Connection timeout in milliseconds (30 s), applied in setHttpClientParams.
	 */
	private static final int DEFAULT_CONNECTION_TIMEOUT = 30000;
	/**
	 * Socket read timeout in milliseconds: 300000 ms is 5 minutes.
	 */
	private static final int DEFAULT_SOCKET_TIMEOUT = 300000;
	protected static final String PARAM_HANA_PACKAGE_DESCRIPTION = "Application name for Java applications or instance-name:application for HANA XS applications.\n"
			+ "Instance name refers to productive or trial SAP HANA instance database name.";

	public AbstractCommand() {
		/* no component unless given on the command line */
		this.component = null;
	}

	public String getAccount() {
		return account;
	}

	protected void setAccount(String account) {
		this.account = account;
	}

	public abstract String getApplication();

	public String getComponent() {
		return component;
	}

	/**
	 * The base init runs first, then the option checks; the HTTP client is built only when both
	 * pass, so a missing account never creates a client. A component given without an application
	 * is rejected.
	 */
	@Override
	public void init() throws CommandException {
		super.init();
		if (getAccount() == null) {
			throw new ParameterException("Account is a required parameter! ");
		}
		if (getComponent() != null && getApplication() == null) {
			throw new ParameterException("Component is specified, but application is missing");
		}
		monitoringClient = getMonitoringClient();
	}

	/**
	 * Final, so every subclass goes through the same close step. The client is closed even when
	 * executeCommand throws.
	 */
	public final void run() throws CommandException {
		try {
			executeCommand();
		} finally {
			if (monitoringClient != null) {
				monitoringClient.close();
			}
		}
	}

	protected abstract void executeCommand() throws CommandException;

	/**
	 * A null from getMonitoringSei, meaning the URL could not be built, becomes a
	 * ParameterException that names the raw host value.
	 */
	private MonitoringBasicAuthClient getMonitoringClient() {
		URL monitoringSei = getMonitoringSei();
		if (monitoringSei == null) {
			throw new ParameterException("Invalid host provided " + host);
		}
		HttpClient client = createWebClient(monitoringSei);
		return new MonitoringBasicAuthClient(client, monitoringSei);
	}

	private HttpClient createWebClient(URL monitoringSei) {
		HttpClient httpClient = getHttpClient(monitoringSei.toString(), 20000);
		setHttpClientParams(httpClient);
		return httpClient;
	}

	/**
	 * Sets connect and read timeouts, HTTP/1.1 and a UTF-8 content charset on the client's
	 * parameter object, which requests from this client then use.
	 */
	private void setHttpClientParams(HttpClient httpClient) {

		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, DEFAULT_CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, DEFAULT_SOCKET_TIMEOUT);
		params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		params.setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, UTF_8);
	}

	protected URL getMonitoringSei() {
		String protocol = getProtocol();
		String host = getTargetHost();
		URL monitoringUrl = null;
		try {
			monitoringUrl = new URL(protocol, host, getPort(), "/");
		} catch (MalformedURLException e) {
			LOGGER.error(e.getMessage());
		}
		return monitoringUrl;
	}

	/**
	 * Returns only the service host name, without scheme or port; getMonitoringSei adds those.
	 */
	protected abstract String getTargetHost();

	/**
	 * The port given with --host, -1 (the protocol's default) when there is none.
	 */
	private int getPort() {
		try {
			return new URL(host).getPort();
		} catch (MalformedURLException e) {
			return -1;
		}
	}

	/**
	 * Returns the scheme of the host value, or DEFAULT_PROTOCOL when it has none or doesn't parse.
	 */
	private String getProtocol() {
		try {
			URL url = new URL(host);
			return url.getProtocol();
		} catch (MalformedURLException e) {
			return DEFAULT_PROTOCOL;
		}
	}

	/**
	 * Closes the same client that run closes, and does nothing before init has created it.
	 */
	public void cleanup() throws CommandException {
		if (monitoringClient != null) {
			monitoringClient.close();
		}
	}

	public String getGroup() {
		return MONITORING_COMMANDS_GROUP;
	}

	/**
	 * The most specific level wins. A component gives COMPONENT even when an application is set,
	 * an application alone gives APPLIANCE, and neither gives SPACE.
	 */
	protected Type calculateType() {
		Type type = Type.SPACE;
		if (getApplication() != null) {
			type = Type.APPLIANCE;
		}
		if (getComponent() != null) {
			type = Type.COMPONENT;
		}
		return type;
	}

	protected boolean isAbsolute(String url) {
		if (url == null) {
			return false;
		} else {
			try {
				URI uri = new URI(url);
				return uri.isAbsolute();
			} catch (URISyntaxException e) {
				return false;
			}
		}
	}

	/**
	 * Names the CommandMessages bundle used by every message lookup and exit code in this class.
	 */
	protected abstract String getMessageGroup();

	/**
	 * Null by default, which sends a 500 to the generic internal-server-error key in
	 * handleErrorResponse.
	 */
	protected String getMessageSubGroup() {
		return null;
	}

	/**
	 * Maps the response status to an exit code and, when a message text is set, throws
	 * CommandException with both. For 403, 404 and 409 it only prints a warning and returns, so
	 * callers continue after it. Any status not listed, e.g. 502, uses the generic error message
	 * with the host value.
	 */
	protected void handleErrorResponse(MonitoringResponse<?> response) throws CommandException {
		int status = response.getStatus();

		CommandMessages messages = CommandMessages.getInstance(getMessageGroup());
		String outputString = null;
		int exitCode = 0;

		switch (status) {

		case 400:
			exitCode = messages.getExitCode(CommandMessages.KEY_BAD_REQUEST);
			outputString = getMessage(CommandMessages.KEY_BAD_REQUEST);
			break;
		case 401:
			exitCode = messages.getExitCode(CommandMessages.KEY_UNAUTHORIZED);
			outputString = getMessage(CommandMessages.KEY_UNAUTHORIZED);
			break;
		case 403:
			exitCode = messages.getExitCode(CommandMessages.KEY_FORBIDDEN);
			logWarning(CommandMessages.KEY_FORBIDDEN, user, getAccount(), getApplication(), getComponent());
			break;
		case 404:
			exitCode = messages.getExitCode(CommandMessages.KEY_NOT_FOUND);
			// The warning names the most specific target asked for. Account alone gives
			// account-not-found, account plus application gives application-not-found, and all
			// three give component-not-found; any other mix falls back to the generic not-found
			// text.
			if (getAccount() != null && getApplication() == null && getComponent() == null) {
				logWarning(CommandMessages.KEY_ACCOUNT_NOT_FOUND, getAccount());
			} else if (getAccount() != null && getApplication() != null && getComponent() == null) {
				logWarning(CommandMessages.KEY_APPLICATION_NOT_FOUND, getAccount(), getApplication());
			} else if (getAccount() != null && getApplication() != null && getComponent() != null) {
				logWarning(CommandMessages.KEY_COMPONENT_NOT_FOUND, getAccount(), getApplication(), getComponent());
			} else {
				logWarning(CommandMessages.KEY_NOT_FOUND, getAccount(), getApplication(), getComponent());
			}
			break;
		case 409:
			exitCode = messages.getExitCode(CommandMessages.KEY_CONFLICT);
			logWarning(CommandMessages.KEY_CONFLICT);
			break;
		case 413:
			exitCode = messages.getExitCode(CommandMessages.KEY_REQUEST_ENTITY_TOO_LARGE);
			outputString = getMessage(CommandMessages.KEY_REQUEST_ENTITY_TOO_LARGE);
			break;
		case 500:
			// Each known sub-group has its own 500 message key and exit code.
			String messageSubGroup = getMessageSubGroup();
			if (messageSubGroup != null) {
				if ("recipients.set".equals(messageSubGroup)) {
					exitCode = messages.getExitCode(CommandMessages.KEY_SET_ALERT_RECIPIENTS_INTERNAL_SERVER_ERROR);
					outputString = getMessage(CommandMessages.KEY_SET_ALERT_RECIPIENTS_INTERNAL_SERVER_ERROR);
				} else if ("recipients.list".equals(messageSubGroup)) {
					exitCode = messages.getExitCode(CommandMessages.KEY_LIST_ALERT_RECIPIENTS_INTERNAL_SERVER_ERROR);
					outputString = getMessage(CommandMessages.KEY_LIST_ALERT_RECIPIENTS_INTERNAL_SERVER_ERROR);
				} else if ("availability.create".equals(messageSubGroup)) {
					exitCode = messages.getExitCode(CommandMessages.KEY_CREATE_AVAILABILITY_CHECK_INTERNAL_SERVER_ERROR);
					outputString = getMessage(CommandMessages.KEY_CREATE_AVAILABILITY_CHECK_INTERNAL_SERVER_ERROR);
				} else if ("availability.delete".equals(messageSubGroup)) {
					exitCode = messages.getExitCode(CommandMessages.KEY_DELETE_AVAILABILITY_CHECK_INTERNAL_SERVER_ERROR);
					outputString = getMessage(CommandMessages.KEY_DELETE_AVAILABILITY_CHECK_INTERNAL_SERVER_ERROR);
				} else if ("jmx.create".equals(messageSubGroup)) {
					exitCode = messages.getExitCode(CommandMessages.KEY_CREATE_JMX_CHECK_INTERNAL_SERVER_ERROR);
					outputString = getMessage(CommandMessages.KEY_CREATE_JMX_CHECK_INTERNAL_SERVER_ERROR);
				} else if ("jmx.delete".equals(messageSubGroup)) {
					exitCode = messages.getExitCode(CommandMessages.KEY_DELETE_JMX_CHECK_INTERNAL_SERVER_ERROR);
					outputString = getMessage(CommandMessages.KEY_DELETE_JMX_CHECK_INTERNAL_SERVER_ERROR);
				}
			} else {
				exitCode = messages.getExitCode(CommandMessages.KEY_INTERNAL_SERVER_ERROR);
				outputString = getMessage(CommandMessages.KEY_INTERNAL_SERVER_ERROR);
			}
			break;
		default:
			exitCode = messages.getExitCode(CommandMessages.KEY_GENERIC_ERROR);
			outputString = getMessage(CommandMessages.KEY_GENERIC_ERROR, host);
			break;
		}
		// Traced whether or not an exception follows.
		traceDebug("Handle error response code is: " + response.getStatus());
		traceDebug("Handle error response message is: " + response.getErrorMessage());
		traceDebug("Handle error exit code is: " + exitCode);
		if (outputString != null) {
			throw new CommandException(outputString, exitCode);
		}
	}

	/**
	 * Each log helper formats the keyed message from getMessageGroup's bundle and prints it
	 * through DumpHelper at its level. The overloads without arguments look up the message without
	 * formatting values into it.
	 */
	protected void logError(String messageKey, Object... arguments) {
		String message = getMessage(messageKey, arguments);
		DumpHelper.dumpErrorMessage(message);
	}

	protected void logWarning(String messageKey, Object... arguments) {
		String message = getMessage(messageKey, arguments);
		DumpHelper.dumpWarningMessage(message);
	}

	protected void logInfo(String messageKey, Object... arguments) {
		String message = getMessage(messageKey, arguments);
		DumpHelper.dumpWithNewLine(message);
	}

	protected void logError(String messageKey) {
		String message = getMessage(messageKey);
		DumpHelper.dumpErrorMessage(message);
	}

	protected void logWarning(String messageKey) {
		String message = getMessage(messageKey);
		DumpHelper.dumpWarningMessage(message);
	}

	protected void logInfo(String messageKey) {
		String message = getMessage(messageKey);
		DumpHelper.dumpWithNewLine(message);
	}

	/**
	 * Writes to the log4j logger only when debug is enabled.
	 */
	protected void traceDebug(String message) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(message);
		}

	}

	/**
	 * Prints the operation with key/value pairs: first the defaults (account, application,
	 * component, host), then the command's own pairs. Any pair whose key or value is null or blank
	 * is dropped, e.g. with no application or component only account and host remain.
	 */
	protected void dumpOperation(String operation, Object... commandSpecificArguments) {
		Object[] defaultArguments = new Object[] { "account", getAccount(), "application", getApplication(),
				"component", getComponent(), "host", host };
		List<Object> nonNullArguments = new ArrayList<Object>();
		addNonNullArguments(nonNullArguments, defaultArguments);
		addNonNullArguments(nonNullArguments, commandSpecificArguments);
		DumpHelper.dumpOperationList(user, operation, nonNullArguments.toArray(new Object[nonNullArguments.size()]));
		traceOperation(operation, nonNullArguments);

	}

	/**
	 * Expects alternating keys and values and logs one "key : value" line per pair.
	 */
	protected void traceOperation(String operation, List<Object> arguments) {

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(operation);
			for (int i = 0; i < arguments.size(); i += 2)
				LOGGER.debug(arguments.get(i) + " : " + arguments.get(i + 1));
		}

	}

	/**
	 * Reads the array two entries at a time, so it needs an even length; an odd length throws
	 * ArrayIndexOutOfBoundsException on the last key.
	 */
	private void addNonNullArguments(List<Object> nonNullArguments, Object[] arguments) {
		for (int i = 0; i < arguments.length; i += 2) {
			Object key = arguments[i];
			Object value = arguments[i + 1];
			if (!nullOrEmpty(arguments[i]) && !nullOrEmpty(arguments[i + 1])) {
				nonNullArguments.add(key);
				nonNullArguments.add(value);
			}
		}

	}

	/**
	 * Looks up the bundle for getMessageGroup on each call, so a subclass's group applies to every
	 * message.
	 */
	protected String getMessage(String key, Object... arguments) {
		CommandMessages messages = CommandMessages.getInstance(getMessageGroup());
		return messages.getMessage(key, arguments);
	}

	protected String getMessage(String key) {
		CommandMessages messages = CommandMessages.getInstance(getMessageGroup());
		return messages.getMessage(key);
	}

	/**
	 * Application level means an application without a component; component level needs both.
	 */
	protected boolean isApplicationLevelOutput() {
		return getApplication() != null && getComponent() == null;
	}

	protected boolean isComponentLevelOutput() {
		return getApplication() != null && getComponent() != null;
	}

	/**
	 * Uses toString, so whitespace-only values count as empty, as null does.
	 */
	protected boolean nullOrEmpty(Object value) {
		return value == null || value.toString().trim().isEmpty();
	}

	/**
	 * Each row is {value, short option, long option}, and rows whose value is null are listed in a
	 * HelpException. One missing row {null, "-U", "--url"} builds "...required:  -U,  --url , ",
	 * and deleting the last 3 characters removes the trailing " , ".
	 */
	protected void validateRequiredParameters(String[][] requiredParameters) {
		List<String[]> missingParameters = new ArrayList<String[]>();
		for (String[] parameter : requiredParameters)
			if (parameter[0] == null)
				missingParameters.add(parameter);
		if (!missingParameters.isEmpty()) {
			StringBuilder errorMessage = new StringBuilder();
			errorMessage.append("The following options are required: ");
			for (int i = 0; i < missingParameters.size(); i++) {
				String[] parameter = missingParameters.get(i);
				errorMessage.append(" " + parameter[1] + ", ");
				errorMessage.append(" " + parameter[2] + " , ");
			}
			errorMessage.delete(errorMessage.length() - 3, errorMessage.length());
			throw new HelpException(errorMessage.toString());
		}
	}

	/**
	 * The colon must come after at least one character: "inst:app" is HANA XS, while ":app" and
	 * "app" are not.
	 */
	protected static boolean isHanaXsApplication(String application) {
		return application != null && application.indexOf(':') > 0;
	}

	/**
	 * Needs exactly two parts around ':'. String.split drops trailing empty parts, so "inst:"
	 * yields one part and "a:b:c" yields three; both throw IllegalArgumentException.
	 */
	private static String getInstanceName(String application) {
		if (application.indexOf(':') != -1 && application.split(":").length == 2) {
			String[] splitted = application.split(":");
			return splitted[0];
		}
		throw new IllegalArgumentException("Invalid HANA XS Application name, expected format instance-name:application");
	}

	/**
	 * Applies the same two-part rule as getInstanceName and returns the part after ':'.
	 */
	private static String getApplicationName(String application) {
		if (application.indexOf(':') != -1 && application.split(":").length == 2) {
			String[] splitted = application.split(":");
			return splitted[1];
		}

		throw new IllegalArgumentException("Invalid HANA XS Application name, expected format instance-name:application");
	}

	/**
	 * A null name passes without checks. For a HANA XS name only the instance part goes through
	 * SACValidator; any other name is validated whole.
	 */
	protected static void validateHanaXsApplicationArguments(String application) {
		if (application != null) {
			SACValidator sacValidator = new SACValidator();
			if (isHanaXsApplication(application)) {
				String instanceName = getInstanceName(application);
				sacValidator.validate("instance-name", instanceName);
			} else {
				sacValidator.validate("application", application);
			}
		}
	}

	/**
	 * Fills the given object in place and returns it. "inst:app" sets appliance inst and component
	 * app, and the component argument is not used; any other name sets appliance and component as
	 * given.
	 */
	protected static CustomChecksInfo getCustomChecksInfo(String account, String application, String component, CustomChecksInfo cci) {
		if (isHanaXsApplication(application)) {
			String instanceName = getInstanceName(application);
			String applicationName = getApplicationName(application);
			cci.setAppliance(instanceName);
			cci.setComponent(applicationName);
		} else {
			cci.setAppliance(application);
			cci.setComponent(component);
		}
		return cci;
	}

	/**
	 * Applies the same mapping as getCustomChecksInfo to group requests.
	 */
	protected static CustomGroupInfo getCustomGroupInfo(String account, String application, String component, CustomGroupInfo cci) {
		if (isHanaXsApplication(application)) {
			String instanceName = getInstanceName(application);
			String applicationName = getApplicationName(application);
			cci.setAppliance(instanceName);
			cci.setComponent(applicationName);
		} else {
			cci.setAppliance(application);
			cci.setComponent(component);
		}
		return cci;
	}
}
