/*
 * Implements hcmcloud-list-connections, which asks the backend for the connections of a
 * subaccount, or of one extension application named by --application. createOperation builds
 * SubscriptionParams from the parsed --application value and starts the operation through
 * operationsClient. getOperation retrieves the List<Connection> result by operation id, and
 * getSuccessMessage renders it with the ConnectionListFormatter created in the constructor.
 * registerCommandSpecificErrors maps backend error codes to messages built from the application
 * and subaccount values.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.connectivity;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.extensions.service.cmd.client.operation.Connection;
import com.sap.core.extensions.service.cmd.client.operation.Operation;
import com.sap.core.extensions.service.cmd.client.operation.SubscriptionParams;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ApplicationParameterAnalyzer;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ExampleValue;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ExtensionsGroupCommand;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.OperationErrorCode;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.validation.ApplicationParam;

import java.util.List;

@Parameters(commandDescription = ListConnectionsCommand.COMMAND_DESCRIPTION)
public class ListConnectionsCommand extends ExtensionsGroupCommand<List<Connection>> {

	static final String COMMAND_DESCRIPTION = "1. Returns a list of configured connections for a specified application in a wanted subaccount.\n" + "2. Returns a list of configured connections for a specified subaccount.";
	private static final String COMMAND_NAME = "hcmcloud-list-connections";

	private static final String EXECUTION_MSG = "Listing connections...";
	private static final String NOT_EXTENSION_ACCOUNT_ERR_MSG = "Cannot list the connections. Subaccount '%s' is not linked to an SAP SuccessFactors system.";
	private static final String APPLICATION_NOT_FOUND_ERR_MSG_PATERN = "Invalid value in parameter --application. Application '%s' was not found in the provided subaccount '%s'.";
	/**
	 * Placeholders in order: current subaccount, application name, provider subaccount; unlike the
	 * delete command there is no connection name to report.
	 */
	private static final String CUNSUMER_NOT_SUBSCRIBED_MSG_PATTERN = "Cannot list the connections. Subaccount '%s' must be subscribed to the application '%s' in the provided subaccount '%s'.";
	private static final String BACKEND_ERROR = "Cannot list the connections. Try again later and if the issue persists, contact SAP support.";

	/**
	 * One formatter per command instance, built in the constructor and used only for the success
	 * output.
	 */
	private ConnectionListFormatter connectionListFormatter;

	@ApplicationParam(required = false)
	@ExampleValue("my_extension_application")
	@Parameter(names = { "-b", "--application" }, description = "The name of the extension application for which you are listing the connections.\n"
			+ "  Syntax:\n" + "  1. '--application <my_extension_application>' if the application is running in your subaccount;\n"
			+ "  2. '--application <provider_subaccount>:<extension_application>' if the application is running in another subaccount and your extension subaccount is subscribed to the application.")
	private String application;

	public ListConnectionsCommand() {
		connectionListFormatter = new ConnectionListFormatter();
	}

	@Override
	protected String getCommandExecutingMessage() {
		return EXECUTION_MSG;
	}

	@Override
	protected String getSuccessMessage(Operation<List<Connection>> operationResult) {
		// The whole success output is the formatter's rendering of the result list; no header or
		// subaccount text is added here.
		return connectionListFormatter.format(operationResult.getResult());
	}

	@Override
	protected String getNotExtensionAccountErrorMessage() {
		return String.format(NOT_EXTENSION_ACCOUNT_ERR_MSG, getAccount());
	}

	@Override
	protected String getBackendErrorMessage() {
		// A fixed message, because listing has no connection name or application to put in it.
		return BACKEND_ERROR;
	}

	@Override
	protected void registerCommandSpecificErrors() {
		ApplicationParameterAnalyzer appParamAnalyzer = new ApplicationParameterAnalyzer(application);
		// The application name is taken from the analyzer, together with the provider subaccount, or
		// the current subaccount when the application is not consumed through a subscription.
		registerError(OperationErrorCode.APPLICATION_NOT_FOUND, APPLICATION_NOT_FOUND_ERR_MSG_PATERN, appParamAnalyzer.getApplicationName(),
				appParamAnalyzer.consumedThroughtSubscription() ? appParamAnalyzer.getProviderAccount() : getAccount());
		// The provider subaccount is passed straight from the analyzer to fill the third
		// placeholder, without the fallback used in the line above.
		registerError(OperationErrorCode.CONSUMER_NOT_SUBSCRIBED, CUNSUMER_NOT_SUBSCRIBED_MSG_PATTERN, getAccount(),
				appParamAnalyzer.getApplicationName(), appParamAnalyzer.getProviderAccount());
	}

	@Override
	protected Operation<List<Connection>> getOperation(String accountId, long operationId) {
		// operationId is the value returned by createOperation for the same command run.
		return operationsClient.getListConnectionsOperation(accountId, operationId);
	}

	@Override
	protected long createOperation(String accountId) {
		ApplicationParameterAnalyzer appParamAnalyzer = new ApplicationParameterAnalyzer(application);
		// Same rule as in registerCommandSpecificErrors: the provider subaccount is set only when
		// consumedThroughtSubscription is true, otherwise null is sent.
		SubscriptionParams subscriptionParams = new SubscriptionParams(appParamAnalyzer.getApplicationName(),
				appParamAnalyzer.consumedThroughtSubscription() ? appParamAnalyzer.getProviderAccount() : null);
		return operationsClient.createListConnectionsOperation(accountId, subscriptionParams);
	}

	@Override
	public String getName() {
		return COMMAND_NAME;
	}
}
