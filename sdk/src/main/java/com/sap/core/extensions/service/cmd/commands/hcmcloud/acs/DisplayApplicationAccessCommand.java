/*
 * Command that reports, for each access point of an application, whether SuccessFactors access is
 * configured. Like the other access commands, it starts a display operation and reads it back by
 * id. It then renders the returned entries through an AccessStatusFormatter, so each entry shows a
 * URL and its status. When the rendered text contains MISCONFIGURED or MISSING, it appends a hint
 * naming the enable command. Besides the not-found and not-subscribed texts, it registers messages
 * for an application that is not started or whose URL cannot be determined.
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

import java.util.List;

@Parameters(commandDescription = DisplayApplicationAccessCommand.COMMAND_DESCRIPTION)
public class DisplayApplicationAccessCommand extends ApplicationAccessCommand<List<ApplicationAccess>> {

	static final String COMMAND_DESCRIPTION = "Returns the status of the extension application's access to"
			+ " SAP SuccessFactors. Status is given for all extension application access point URLs.";

	private static final String COMMAND_NAME = "hcmcloud-display-application-access-status";

	private static final String COMMAND_EXECUTION_MSG = "Displaying application access status...";
	/**
	 * Filled with the console value of the resolved application type, then the application name
	 * and the current subaccount. The type is JAVA when --application-type is omitted.
	 */
	private static final String BASIC_SUCCESS_MSG = "Access to SAP SuccessFactors for '%s' application '%s' from subaccount '%s':";
	private static final String NOT_EXTENSION_ACCOUNT_MSG = "Cannot display application access status."
			+ " Subaccount '%s' is not linked to an SAP SuccessFactors system.";
	private static final String BACKEND_ERR_MSG = "Cannot display application access status. Try again later and if the issue persists contact SAP support.";

	private static final String APPLICATION_NOT_FOUND_MSG = "Cannot display application access status. No application with name '%s' was found in subaccount '%s'";
	private static final String CONSUMER_NOT_SUBSCRIBED_MSG = "Cannot display application access status. Subaccount '%s' must be subscribed to the provided application '%s' in subaccount '%s'.";
	private static final String NOT_CORRECTLY_CONFIGURED_FIX_SUGGESTION = "You have access points, "
			+ "which are not configured correctly. To configure the access points, execute the '%s' command for application '%s'.";
	private static final String MISSING_APPLICATION_URL_MSG = "Cannot display application access status. The application URL cannot be determined for application '%s' in subaccount '%s'. Make sure the application is started.";
	private static final String APPLICATION_NOT_STARTED_MSG = "Cannot display application access status. The application URL cannot be determined. Check if the application '%s' in subaccount '%s' is started.";

	@RequiredField
	@ApplicationParam(required = true)
	@ExampleValue("my_extension_application")
	@Parameter(names = { ApplicationAccessCommandParameters.ApplicationParameter.PARAM_LONG,
			ApplicationAccessCommandParameters.ApplicationParameter.PARAM_SHORT }, description = ApplicationAccessCommandParameters.ApplicationParameter.DISPLAY_STATUS_DESCRIPTION)
	protected String application;

	/**
	 * Passing an AccessStatusFormatter makes the inherited list-based success message print each
	 * entry's access point URL and status instead of its configuration URLs.
	 */
	public DisplayApplicationAccessCommand() {
		super(new SuccessMessageCreator(new AccessStatusFormatter()));
	}

	@Override
	protected String getSuccessMessage(Operation<List<ApplicationAccess>> operationResult) {
		List<ApplicationAccess> acses = operationResult.getResult();
		// Calls the base-class overload that takes the entry list, which hands the basic message
		// and the entries to the SuccessMessageCreator built in the constructor.
		String successMessage = getSuccessMessage(acses);
		// The check works on the finished text and relies on AccessStatusFormatter printing each
		// status by its enum name.
		if (isApplicationAccessWronglyConfigured(successMessage)) {
			// The hint gets the enable command's name by creating an instance just to read it, and
			// repeats the application argument as it was typed.
			String fixSuggestion = String.format(NOT_CORRECTLY_CONFIGURED_FIX_SUGGESTION,
					new EnableApplicationAccessCommand().getName(), application);
			successMessage = successMessage + LINE_SEPARATOR + fixSuggestion;
		}
		return successMessage;
	}

	@Override
	protected void registerCommandSpecificErrors() {
		// Map operation error codes to messages naming the application and its provider subaccount
		ApplicationParameterAnalyzer appParamAnalyzer = new ApplicationParameterAnalyzer(application);
		String providerAccount = appParamAnalyzer.getProviderAccount();
		String applicationProvider = appParamAnalyzer.consumedThroughtSubscription() ? providerAccount : getAccount();

		String applicationName = appParamAnalyzer.getApplicationName();
		registerError(OperationErrorCode.APPLICATION_NOT_FOUND, APPLICATION_NOT_FOUND_MSG, applicationName, applicationProvider);
		registerError(OperationErrorCode.CONSUMER_NOT_SUBSCRIBED, CONSUMER_NOT_SUBSCRIBED_MSG,
				getAccount(), applicationName, providerAccount);

		// Both URL-related codes use the same application name and provider values as the
		// not-found message.
		registerError(AppAccessCommandErrorCode.APPLICATION_NOT_STARTED, APPLICATION_NOT_STARTED_MSG, applicationName,
				applicationProvider);
		registerError(AppAccessCommandErrorCode.MISSING_APPLICATION_URL, MISSING_APPLICATION_URL_MSG, applicationName,
				applicationProvider);
	}

	@Override
	protected String getBasicSuccessMessage() {
		ApplicationParameterAnalyzer appParamAnalyzer = new ApplicationParameterAnalyzer(application);
		return String.format(BASIC_SUCCESS_MSG, getAppType().getConsoleValue(), appParamAnalyzer.getApplicationName(),
				getAccount());
	}

	@Override
	protected String getApplication() {
		return application;
	}

	@Override
	protected String getCommandExecutingMessage() {
		return COMMAND_EXECUTION_MSG;
	}

	@Override
	protected String getNotExtensionAccountErrorMessage() {
		return String.format(NOT_EXTENSION_ACCOUNT_MSG, getAccount());
	}

	@Override
	protected String getBackendErrorMessage() {
		return BACKEND_ERR_MSG;
	}

	@Override
	public String getName() {
		return COMMAND_NAME;
	}

	/**
	 * Returns true when either enum name appears anywhere in the text. For example, a line
	 * 'Application Access Status      : MISSING' triggers the hint, while a line whose status is
	 * neither name does not.
	 */
	private boolean isApplicationAccessWronglyConfigured(String successMessage) {
		return successMessage.contains(ApplicationAccess.ApplicationAccessStatus.MISCONFIGURED.name())
				|| successMessage.contains(ApplicationAccess.ApplicationAccessStatus.MISSING.name());
	}

	/**
	 * As built in the base class, the parameters include the provider subaccount only for
	 * subscribed applications, and the type defaults to JAVA.
	 */
	@Override
	protected long createOperation(String accountId) {
		TypeApplicationParams params = createOperationParameters();
		return operationsClient.createDisplayAccessOperation(accountId, params);
	}

	/**
	 * Fetches the operation state for the id that createOperation returned, in the same
	 * subaccount.
	 */
	@Override
	protected Operation<List<ApplicationAccess>> getOperation(String accountId, long operationId) {
		return operationsClient.getDisplayAccessOperation(accountId, operationId);
	}
}
