/*
 * Implements the command that enables an extension application's access through the linked
 * system's identity provider. It does this by creating an enable-access operation and reporting
 * its result. The generic ApplicationAccessCommand parent receives a SuccessMessageCreator at
 * construction. This class supplies the command name, progress and error texts, the operation to
 * create and the way to fetch it. Error and success texts are built from the --application value
 * through ApplicationParameterAnalyzer, so the messages show the parsed application name and any
 * provider subaccount rather than the raw option value.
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

import java.util.Arrays;
import java.util.List;

@Parameters(commandDescription = EnableApplicationAccessCommand.COMMAND_DESCRIPTION)
public class EnableApplicationAccessCommand extends ApplicationAccessCommand<ApplicationAccess> {
	
	static final String COMMAND_DESCRIPTION = "Enables an extension application to use the SAP SuccessFactors Identity Provider for authentication by whitelisting the application URL in the Assertion Consumer Services.";
	private static final String COMMAND_NAME = "hcmcloud-enable-application-access";
	private static final String EXECUTING_MESSAGE = "Enabling application access...";
	private static final String NOT_EXTENSION_ACCOUNT_ERR_MSG_PATTERN = "Cannot enable application access. Subaccount '%s' is not linked to an SAP SuccessFactors system.";
	private static final String BACKEND_ERR_MSG = "Cannot enable application access. Try again later and if the issue persists, contact SAP support.";
	private static final String BASIC_SUCCESS_MSG = "Application access was enabled for application '%s' from subaccount '%s':";
	
	/**
	 * Mandatory option, flagged for both required-field and application-parameter validation. The
	 * code below reads it only through ApplicationParameterAnalyzer, except getApplication, which
	 * returns the raw value.
	 */
	@RequiredField
	@ApplicationParam(required = true)
	@ExampleValue("my_extension_application")
	@Parameter(names = {"--application", "-b"}, description = "The name of the extension application for which you want to enable access.")
	protected String application;
	
	/**
	 * Uses a creator built with a default ACSFormatter. The second constructor lets a caller pass
	 * a different creator, for example one with another formatter.
	 */
	public EnableApplicationAccessCommand() {
		super(new SuccessMessageCreator());
	}
	
	public EnableApplicationAccessCommand(SuccessMessageCreator successMessageCreator) {
		super(successMessageCreator);	
	}

	@Override
	public String getName() {
		return COMMAND_NAME;
	}

	@Override
	protected String getCommandExecutingMessage() {
		return EXECUTING_MESSAGE;
	}

	/**
	 * Uses the account field as given, not the provider subaccount that --application may contain.
	 */
	@Override
	protected String getNotExtensionAccountErrorMessage() {
		return String.format(NOT_EXTENSION_ACCOUNT_ERR_MSG_PATTERN, account);
	}

	@Override
	protected String getBackendErrorMessage() {
		return BACKEND_ERR_MSG;
	}
	
	/**
	 * Wraps the single ApplicationAccess result in a one-element list so the list-based
	 * getSuccessMessage overload can format it. A null result still yields a list with one null
	 * element.
	 */
	@Override
	protected String getSuccessMessage(Operation<ApplicationAccess> operationResult) {
		final ApplicationAccess createdACS = operationResult.getResult();
		List<ApplicationAccess> acses = Arrays.asList(createdACS);
		return getSuccessMessage(acses);
	}
	
	/**
	 * Registers the texts shown for operation error codes. Each is formatted with the application
	 * name and the provider subaccount parsed from --application, falling back to the account
	 * option when no provider subaccount is given.
	 */
	@Override
	protected void registerCommandSpecificErrors() {
		final ApplicationParameterAnalyzer appParamAnalyzer = new ApplicationParameterAnalyzer(application);
		final String targetAccount = null != appParamAnalyzer.getProviderAccount() ? appParamAnalyzer.getProviderAccount()
				: account;
		final String appName = appParamAnalyzer.getApplicationName();
		
		registerError(OperationErrorCode.APPLICATION_NOT_FOUND,
				"Cannot enable application access. Application with name '%s' of type '%s' was not found in the provided subaccount '%s'.", appName,
				getAppType().getConsoleValue(),
				targetAccount);
		// This text names two subaccounts: the consumer account that must be subscribed and the
		// target subaccount that holds the application.
		registerError(OperationErrorCode.CONSUMER_NOT_SUBSCRIBED,
				"Cannot enable application access. Subaccount '%s' must be subscribed to the provided application '%s' of type '%s' in subaccount '%s'.", account,
				appName, getAppType().getConsoleValue(), targetAccount);
		registerError(AppAccessCommandErrorCode.MISSING_APPLICATION_URL,
				"Cannot enable application access. The application URL cannot be determined for application '%s' of type '%s' in subaccount '%s'. Make sure the application is started.", appName,
				getAppType().getConsoleValue(), targetAccount);
		registerError(AppAccessCommandErrorCode.MISSING_SP_AUDIENCE_URL, 
				"Cannot enable application access. The service provider audience URL cannot be determined for subaccount '%s'. Make sure subaccount trust settings are configured correctly.",
				targetAccount);
		registerError(AppAccessCommandErrorCode.MISSING_SP_LOGOUT_URL, 
				"Cannot enable application access. The service provider logout URL cannot be determined for subaccount '%s'. Make sure subaccount trust settings are configured correctly.",
				account);
		registerError(AppAccessCommandErrorCode.ACS_ALREADY_CONFIGURED,
				"Cannot enable application access. Access configuartion for application '%s' of type '%s' in subaccount '%s' already exists.", appName,
				getAppType().getConsoleValue(), targetAccount);
		registerError(AppAccessCommandErrorCode.APPLICATION_NOT_STARTED, 
				"Cannot enable application access. The application URL cannot be determined. Check if the application '%s' of type '%s' in subaccount '%s' is started.",
				appName, getAppType().getConsoleValue(), targetAccount);
	}
	
	/**
	 * No analyzer is stored on the instance, so --application is parsed again here. The message
	 * uses only the bare application name and the account from getAccount.
	 */
	@Override
	protected String getBasicSuccessMessage() {
		final ApplicationParameterAnalyzer appParamAnalyzer = new ApplicationParameterAnalyzer(application);
		return String.format(BASIC_SUCCESS_MSG, appParamAnalyzer.getApplicationName(), getAccount());
	}

	@Override
	protected String getApplication() {
		return application;
	}
	
	/**
	 * Builds the typed request with the parent's createOperationParameters and returns the id the
	 * client assigns. getOperation later reads the operation back by the same account and id.
	 */
	@Override
	protected long createOperation(String accountId) {
		TypeApplicationParams params = createOperationParameters();
		return operationsClient.createEnableAccessOperation(accountId,
				params);
	}
	
	@Override
	protected Operation<ApplicationAccess> getOperation(String accountId, long operationId) {
		return operationsClient.getEnableAccessOperation(accountId, operationId);
	}
}
