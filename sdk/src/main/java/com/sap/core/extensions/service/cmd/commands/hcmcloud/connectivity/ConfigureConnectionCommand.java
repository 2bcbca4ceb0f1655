/*
 * Hidden console command that asks the extensions backend to create a SuccessFactors connection
 * for an application, then reports the OAuth client and destination names the backend returns. Its
 * overrides supply the inherited ExtensionsGroupCommand flow with a request map, per-code error
 * messages, the running and success texts, and the command and operation names. Each override that
 * needs the application builds its own ApplicationParameterAnalyzer from the raw --application
 * value rather than sharing one. The type, application, overwrite and technical user fields are
 * filled by JCommander from the command line before these methods read them.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.connectivity;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.extensions.service.cmd.client.operation.Operation;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ApplicationParameterAnalyzer;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ExampleValue;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ExtensionsGroupCommand;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.OperationErrorCode;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.validation.ApplicationParam;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.validation.RequiredField;
import com.sap.jpaas.infrastructure.console.model.Hidden;

import java.util.HashMap;
import java.util.Map;

@Hidden
@Parameters(commandDescription = ConfigureConnectionCommand.CONFIGURE_CONNECTIVITY_COMMAND_DESCRIPTION)
public class ConfigureConnectionCommand extends ExtensionsGroupCommand {

	/**
	 * Filled with the connection type and the application name, in that order.
	 */
	private static final String CONNECTION_NAMING_CONFLICT_ERR_MSG_PATTERN = "Cannot create the connection. Connection of type '%s' for '%s' already exists.";
	private static final String BACKEND_ERR_MSG = "Cannot connect to the SuccessFactors system. Try again later and if the issue persists, contact SAP support.";
	private static final String APPLICATION_NOT_FOUND_ERR_MSG_PATERN = "Invalid value in parameter --application. Application '%s' was not found in the provided account '%s'.";
	private static final String CUNSUMER_NOT_SUBSCRIBED_MSG_PATTERN = "Cannot create the connection. Account '%s' must be subscribed to the provided application '%s'.";
	private static final String NOT_EXTENSION_ACCOUNT_ERR_MSG_PATTERN = "Cannot create a SuccessFactors connection. Account '%s' is not linked to a SuccessFactors system.";
	/**
	 * The command name and the operation name hold the same text but are returned by separate
	 * methods, getName and getOperationsName.
	 */
	private static final String HCMCLOUD_CONFIGURE_CONNECTION_CMD_NAME = "hcmcloud-create-connection";
	private static final String OPERATIONS_NAME = "hcmcloud-create-connection";

	private static final String SUCCESS_MSG = "Connection '%s' of type '%s' to SuccessFactors has been created for application '%s'.";
	private static final String SUCCESS_MSG_NO_NAME = "Connection of type '%s' to SuccessFactors has been created for application '%s'.";
	private static final String CONFIGURING_CONNECTIVITY_EXECUTION_MSG = "Configuring connection...";
	static final String CONFIGURE_CONNECTIVITY_COMMAND_DESCRIPTION = "Creates and configures a connection between a Java application and the SuccessFactors system that the application extends.";

	/**
	 * Keys read from the completed operation's result properties. Either may come back null, and
	 * getSuccessMessage builds different text for each case.
	 */
	private static final String DESTINATION_NAME_PROPERTY = "destinationName";
	private static final String OAUTH_CLIENT_NAME_PROPERTY = "oAuthClientName";

	/**
	 * When --connection-type is omitted, the field keeps the odata constant's name. A supplied
	 * value passes through the validator before it is stored.
	 */
	@ExampleValue("odata")
	@Parameter(names = "--connection-type",
			description = "Type of the connection. Default is 'odata'.",
			validateWith = ConnectionTypeValidator.class)
	private String type = ConnectionTypeValidator.ConnectionType.odata.name();

	@ApplicationParam(required = true)
	@RequiredField
	@ExampleValue("myapplicationname")
	@Parameter(names = { "--application", "-b" },
			description = "The java application for which the connection is being created.\n"
					+ "  Syntax:\n"
					+ "  1. '--application <myapp>' if the application runs in your account;\n"
					+ "  2. '--application <provider_account>:<provider_app>' if the application runs in another account")
	private String application;

	/**
	 * Stays false unless the flag is given, and only a true value reaches the request map.
	 */
	@Parameter(names = { "--overwrite", "-w" },
			description = "Overwrites a connection if such already exists. If this parameter is not specified and such connection exists, the command fails.")
	private boolean overwrite = false;

	/**
	 * Stays null unless given, and only a non-null value is sent.
	 */
	@Parameter(names = "--technical-user-id",
			description = "Technical user id for the connection.")
	private String technicalUser;

	@Override
	protected Map<String, String> createOperationParameters() {
		Map<String, String> parameters = new HashMap<>();
		// The console type is translated before sending, so the request carries the destination
		// type that getExtensionServiceDestinationType returns, not the text the user typed.
		parameters.put("type", ConnectionTypeValidator.ConnectionType.getExtensionServiceDestinationType(type));

		ApplicationParameterAnalyzer applicationParamAnalyzer = new ApplicationParameterAnalyzer(application);
		parameters.put("application", applicationParamAnalyzer.getApplicationName());
		// The provider account is added only when the analyzer reports consumption through a
		// subscription. Otherwise the request names just the application.
		if (applicationParamAnalyzer.consumedThroughtSubscription()) {
			parameters.put("providerAccount", applicationParamAnalyzer.getProviderAccount());
		}

		// The key is omitted instead of being sent as "false", so the map never contains a false
		// overwrite entry.
		if (this.overwrite) {
			parameters.put("overwrite", Boolean.toString(this.overwrite));
		}
		if (technicalUser != null) {
			parameters.put("technicalUser", technicalUser);
		}

		return parameters;
	}

	@Override
	protected String getSuccessMessage(Operation completedOperation) {
		ApplicationParameterAnalyzer appParamAnalyzer = new ApplicationParameterAnalyzer(application);
		String appName = appParamAnalyzer.getApplicationName();

		String oAuthClientName = completedOperation.getResultProperty(OAUTH_CLIENT_NAME_PROPERTY);
		String destinationName = completedOperation.getResultProperty(DESTINATION_NAME_PROPERTY);

		StringBuilder successMsgBuilder = new StringBuilder();
		// When a destination name is present, it leads the message. For example, destination
		// "sfconn", type "odata" and application "orders" give "Connection 'sfconn' of type
		// 'odata' to SuccessFactors has been created for application 'orders'." Without a name,
		// the no-name pattern is used instead.
		successMsgBuilder.append(destinationName != null ? String.format(SUCCESS_MSG, destinationName, type, appName)
				: String.format(SUCCESS_MSG_NO_NAME, type, appName));
		if (oAuthClientName != null) {
			successMsgBuilder.append(LINE_SEPARATOR);
			successMsgBuilder.append("Created OAuth client with name '").append(oAuthClientName).append("'.");
		}
		// The destination line repeats the name already in the header. The OAuth line, when
		// present, always comes before it.
		if (destinationName != null) {
			successMsgBuilder.append(LINE_SEPARATOR);
			successMsgBuilder.append("Created destination with name '").append(destinationName).append("'.");
		}

		return successMsgBuilder.toString();
	}

	@Override
	protected void registerCommandSpecificErrors() {
		ApplicationParameterAnalyzer appParamAnalyzer = new ApplicationParameterAnalyzer(application);
		String appName = appParamAnalyzer.getApplicationName();
		// Application-not-found names the account where the application is looked up: the provider
		// account when the analyzer returns one, otherwise the command's own account.
		String targetAccount = null != appParamAnalyzer.getProviderAccount() ? appParamAnalyzer.getProviderAccount() : account;

		// Arguments follow each pattern's placeholders in order. Consumer-not-subscribed always
		// names the caller's account, while application-not-found uses the target account.
		registerError(ConnectionErrorCode.CONNECTION_NAMING_CONFLICT, CONNECTION_NAMING_CONFLICT_ERR_MSG_PATTERN, type, appName);
		registerError(OperationErrorCode.CONSUMER_NOT_SUBSCRIBED, CUNSUMER_NOT_SUBSCRIBED_MSG_PATTERN, account, appName);
		registerError(OperationErrorCode.APPLICATION_NOT_FOUND, APPLICATION_NOT_FOUND_ERR_MSG_PATERN, appName, targetAccount);
	}

	@Override
	public String getName() {
		return HCMCLOUD_CONFIGURE_CONNECTION_CMD_NAME;
	}

	@Override
	protected String getCommandExecutingMessage() {
		return CONFIGURING_CONNECTIVITY_EXECUTION_MSG;
	}

	@Override
	protected String getOperationsName() {
		return OPERATIONS_NAME;
	}

	@Override
	protected String getNotExtensionAccountErrorMessage() {
		// Fills the pattern with the account returned by the inherited getAccount.
		return String.format(NOT_EXTENSION_ACCOUNT_ERR_MSG_PATTERN, getAccount());
	}

	@Override
	protected String getBackendErrorMessage() {
		return BACKEND_ERR_MSG;
	}

}
