/*
 * Command that asks the backend to remove an application's entry from the SuccessFactors assertion
 * consumer whitelist. It runs as an asynchronous operation: createOperation starts it with
 * parameters built from --application and --application-type, and getOperation fetches its state
 * by id. The other overrides supply the texts for progress, success, backend failure and a
 * subaccount not linked to SuccessFactors. Error texts for a missing application and a missing
 * subscription are registered with the application name and provider subaccount resolved from the
 * argument.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.acs;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.extensions.service.cmd.client.operation.ApplicationAccess;
import com.sap.core.extensions.service.cmd.client.operation.Operation;
import com.sap.core.extensions.service.cmd.client.operation.TypeApplicationParams;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ApplicationParameterAnalyzer;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ExampleValue;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.OperationErrorCode;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.validation.ApplicationParam;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.validation.RequiredField;
import com.sap.jpaas.infrastructure.console.ConsoleLogger;

import java.util.List;

@Parameters(commandDescription = DisableApplicationAccessCommand.COMMAND_DESCRIPTION)
public class DisableApplicationAccessCommand extends ApplicationAccessCommand<List<ApplicationAccess>> {

	private static final ConsoleLogger LOGGER = ConsoleLogger.getLogger(DisableApplicationAccessCommand.class);

	static final String COMMAND_DESCRIPTION = "Disables an extension application to use SAP SuccessFactors"
			+ " Identity Provider for authentication by removing the application URL from "
			+ "Assertion Consumer Services whitelist. If an entry for the extension application "
			+ "does not exist in the whitelist, the command fails to execute.";

	private static final String COMMAND_NAME = "hcmcloud-disable-application-access";

	private static final String COMMAND_EXECUTION_MSG = "Disabling application access...";
	/**
	 * Filled with the application name and the current subaccount, even when the application is
	 * provided by another subaccount.
	 */
	private static final String BASIC_SUCCESS_MSG = "Application access was disabled for application '%s'"
			+ " from subaccount '%s'.";
	private static final String NOT_EXTENSION_ACCOUNT_ERROR_MSG = "Cannot disable application access."
			+ " Subaccount '%s' is not linked to an SAP SuccessFactors system";
	private static final String APPLICATION_NOT_FOUND_MSG = "Cannot disable application access. No application with name '%s' was found in subaccount '%s'";
	private static final String CONSUMER_NOT_SUBSCRIBED_MSG = "Cannot disable application access. Subaccount '%s' must be subscribed to the application '%s' in the provided subaccount '%s'.";

	private static final String BACKEND_ERROR_MSG = "Cannot disable application access. Try again later and if the issue persists, contact SAP support.";

	@RequiredField
	@ApplicationParam(required = true)
	@ExampleValue("my_extension_application")
	@Parameter(names = { ApplicationAccessCommandParameters.ApplicationParameter.PARAM_LONG,
			ApplicationAccessCommandParameters.ApplicationParameter.PARAM_SHORT }, description = ApplicationAccessCommandParameters.ApplicationParameter.DISABLEMENT_DESCRIPTION)
	protected String application;

	/**
	 * Apart from debug logging, this ignores the returned entries and reports only the basic
	 * message, unlike the list-based overload in the base class.
	 */
	@Override
	protected String getSuccessMessage(Operation<List<ApplicationAccess>> operationResult) {
		List<ApplicationAccess> acses = operationResult.getResult();
		LOGGER.debug("Disabled ACS entries: ", acses);
		return getBasicSuccessMessage();
	}

	@Override
	protected void registerCommandSpecificErrors() {
		// Map operation error codes to messages naming the application and its provider subaccount
		ApplicationParameterAnalyzer appParamAnalyzer = new ApplicationParameterAnalyzer(application);
		String providerAccount = appParamAnalyzer.getProviderAccount();
		// For a subscribed application, the provider is the subaccount named in the argument;
		// otherwise it is the current subaccount, so the not-found message names where the
		// application is looked up.
		String applicationProvider = appParamAnalyzer.consumedThroughtSubscription() ? providerAccount : getAccount();
		String applicationName = appParamAnalyzer.getApplicationName();
		registerError(OperationErrorCode.APPLICATION_NOT_FOUND, APPLICATION_NOT_FOUND_MSG, applicationName, applicationProvider);
		// Here the consumer is the current subaccount and the provider is the one parsed from the
		// argument.
		registerError(OperationErrorCode.CONSUMER_NOT_SUBSCRIBED, CONSUMER_NOT_SUBSCRIBED_MSG,
				getAccount(), applicationName, providerAccount);
	}

	@Override
	protected String getCommandExecutingMessage() {
		return COMMAND_EXECUTION_MSG;
	}

	@Override
	protected String getNotExtensionAccountErrorMessage() {
		return String.format(NOT_EXTENSION_ACCOUNT_ERROR_MSG, getAccount());
	}

	@Override
	protected String getBackendErrorMessage() {
		return BACKEND_ERROR_MSG;
	}

	@Override
	protected String getBasicSuccessMessage() {
		// The argument is parsed here, and only its application name part is shown.
		ApplicationParameterAnalyzer appParamAnalyzer = new ApplicationParameterAnalyzer(application);
		return String.format(BASIC_SUCCESS_MSG, appParamAnalyzer.getApplicationName(), getAccount());
	}

	@Override
	public String getName() {
		return COMMAND_NAME;
	}

	@Override
	protected String getApplication() {
		return application;
	}

	/**
	 * Returns the backend's id for the new operation; getOperation later takes the same id and
	 * subaccount.
	 */
	@Override
	protected long createOperation(String accountId) {
		TypeApplicationParams params = createOperationParameters();
		return operationsClient.createDisableApplicationAccessOperation(accountId, params);
	}

	@Override
	protected Operation<List<ApplicationAccess>> getOperation(String accountId, long operationId) {
		return operationsClient.getDisableApplicationAccessOperation(accountId, operationId);
	}
}
