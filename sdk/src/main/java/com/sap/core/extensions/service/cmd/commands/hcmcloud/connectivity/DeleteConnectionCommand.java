/*
 * Implements the hcmcloud-delete-connection command, which removes a SuccessFactors connection
 * either for one extension application or for the whole subaccount, based on the --application
 * value. createOperation sends the connection name, application name and an optional provider
 * subaccount to operationsClient and returns an operation id. getOperation later uses that id to
 * fetch the DeletedArtifactsData result. registerCommandSpecificErrors maps backend error codes to
 * messages filled from the same parameters, and getSuccessMessage turns the result into a report
 * with one line per artifact.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.connectivity;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.extensions.service.cmd.client.operation.DeleteConnectionParams;
import com.sap.core.extensions.service.cmd.client.operation.DeletedArtifactsData;
import com.sap.core.extensions.service.cmd.client.operation.Operation;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ApplicationLevelDeterminator;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ApplicationParameterAnalyzer;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ConnectionNameValidator;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ExampleValue;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ExtensionsGroupCommand;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.OperationErrorCode;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.validation.ApplicationParam;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.validation.RequiredField;

@Parameters(commandDescription = DeleteConnectionCommand.COMMAND_DESCRIPTION)
public class DeleteConnectionCommand extends ExtensionsGroupCommand<DeletedArtifactsData> {

	static final String COMMAND_DESCRIPTION = "1. Removes the connection between a Java application and the extended SAP SuccessFactors instance.\n"
			+ "2. Removes the connection between a subaccount and the extended SAP SuccessFactors instance";
	private static final String COMMAND_NAME = "hcmcloud-delete-connection";

	private static final String EXECUTING_MSG = "Deleting connection...";
	/**
	 * Only one of these two MISSING_CONNECTION patterns is registered per run, chosen in
	 * registerCommandSpecificErrors by whether the command works on application level.
	 */
	private static final String MISSING_CONNECTION_ON_APPLICATION_LEVEL_MSG = "No connection with name '%s' for subaccount '%s' and application '%s' can be found.";
	private static final String MISSING_CONNECTION_ON_SUBACCOUNT_LEVEL_MSG = "No connection with name '%s' for subaccount '%s' can be found.";
	private static final String BACKEND_ERR_MSG = "Cannot delete connection '%s'. Try again later and if the issue persists, contact SAP support.";
	private static final String APPLICATION_NOT_FOUND_MSG = "Invalid value in parameter --application. Application '%s' was not found in the provided subaccount '%s'.";
	private static final String NOT_EXTENSION_ACCOUNT_MSG = "Cannot delete connection '%s'. Subaccount '%s' is not linked to an SAP SuccessFactors system.";
	/**
	 * Placeholders in order: connection name, consumer subaccount, application name, provider
	 * subaccount.
	 */
	private static final String CONSUMER_NOT_SUBSCRIBED_MSG = "Cannot delete connection '%s'. Subaccount '%s' must be subscribed to the application '%s' in the provided subaccount '%s'.";

	public DeleteConnectionCommand() {
	}

	/**
	 * Required, and checked by ConnectionNameValidator during argument parsing; it fills the
	 * connection-name placeholder of most error messages and is sent in DeleteConnectionParams.
	 */
	@ExampleValue("sap_hcmcloud_core_odata")
	@RequiredField
	@Parameter(names = { "-n", "--name" }, description = "Name of the connection, which you are deleting. Get the list of all connections using hcmcloud-list-connections command.", validateWith = { ConnectionNameValidator.class })
	private String name;

	/**
	 * Optional, with the two syntaxes below; ApplicationParameterAnalyzer and
	 * ApplicationLevelDeterminator read this raw value to choose between application and
	 * subaccount level.
	 */
	@ExampleValue("my_extension_application")
	@ApplicationParam(required = false)
	@Parameter(names = { "-b", "--application" }, description = "The name of the extension application for which you are deleting the connection.\n"
			+ "  Syntax:\n" + "  1. '--application <my_extension_application>' if the application is running in your subaccount;\n"
			+ "  2. '--application <provider_subaccount>:<extension_application>' if the application is running in another subaccount and your extension subaccount is subscribed to the application.")
	private String application;

	@Override
	protected String getCommandExecutingMessage() {
		return EXECUTING_MSG;
	}

	@Override
	protected String getSuccessMessage(Operation<DeletedArtifactsData> operationResult) {
		// Example: application 'app', subaccount 'acc', destination 'd' deleted and OAuth client
		// 'c' not deleted give "Connection to SAP SuccessFactors for application 'app' in
		// subaccount 'acc' was deleted successfully.", then "Details:", "- Destination 'd' was
		// deleted from SAP Cloud Platform." and "- OAuth 2.0 client 'c' was not found in SAP
		// SuccessFactors.", each on its own line.
		StringBuilder successMsgBuilder = new StringBuilder();
		successMsgBuilder.append("Connection to SAP SuccessFactors");
		if (ApplicationLevelDeterminator.isOnApplicationLevel(application)) {
			successMsgBuilder.append(" for application '");
			successMsgBuilder.append(application);
			successMsgBuilder.append("'");
		}
		successMsgBuilder.append(" in subaccount '");
		successMsgBuilder.append(getAccount());
		successMsgBuilder.append("' was deleted successfully.");
		successMsgBuilder.append(LINE_SEPARATOR);
		successMsgBuilder.append("Details:");

		// A missing destination or client in the result leaves only the "Details:" header for that
		// artifact, because addDeletionMsg skips null entries.
		DeletedArtifactsData deletionData = operationResult.getResult();
		String destinationName = deletionData.getDestinationName();
		Boolean destinationDeleted = deletionData.getDestinationDeleted();
		addDeletionMsg(successMsgBuilder, "- Destination", destinationName, destinationDeleted, "SAP Cloud Platform");

		String client = deletionData.getOauthClient();
		Boolean clientDeleted = deletionData.getOauthClientDeleted();
		addDeletionMsg(successMsgBuilder, "- OAuth 2.0 client", client, clientDeleted, "SAP SuccessFactors");

		return successMsgBuilder.toString();
	}

	@Override
	protected String getNotExtensionAccountErrorMessage() {
		return String.format(DeleteConnectionCommand.NOT_EXTENSION_ACCOUNT_MSG, name, getAccount());
	}

	@Override
	protected String getBackendErrorMessage() {
		return String.format(BACKEND_ERR_MSG, name);
	}

	@Override
	protected void registerCommandSpecificErrors() {
		ApplicationParameterAnalyzer appParamAnalyzer = new ApplicationParameterAnalyzer(application);
		String providerAccount = appParamAnalyzer.getProviderAccount();
		String applicationName = appParamAnalyzer.getApplicationName();
		// Falls back to the current subaccount when the analyzer gives no provider, so the second
		// placeholder is always filled with some subaccount.
		registerError(OperationErrorCode.APPLICATION_NOT_FOUND, APPLICATION_NOT_FOUND_MSG, applicationName,
				providerAccount != null ? providerAccount : getAccount());
		// Argument order matches the pattern: connection name, current subaccount, application
		// name, provider subaccount from the analyzer.
		registerError(OperationErrorCode.CONSUMER_NOT_SUBSCRIBED, CONSUMER_NOT_SUBSCRIBED_MSG, name, getAccount(),
				applicationName, providerAccount);
		// Same level test as in getSuccessMessage, so the missing-connection message mentions the
		// application only when the success message would.
		if (ApplicationLevelDeterminator.isOnApplicationLevel(application)) {
			registerError(ConnectionErrorCode.MISSING_CONNECTION, MISSING_CONNECTION_ON_APPLICATION_LEVEL_MSG, name, getAccount(),
					applicationName);
		} else {
			registerError(ConnectionErrorCode.MISSING_CONNECTION, MISSING_CONNECTION_ON_SUBACCOUNT_LEVEL_MSG, name, getAccount());
		}
	}

	@Override
	public String getName() {
		return COMMAND_NAME;
	}

	private void addDeletionMsg(StringBuilder successMsgBuilder,
								String deletedType,
								String deletedName,
								Boolean deleted,
								String deletedFrom) {
		// The null check on deleted comes before it is unboxed into getDeletionMsg's boolean
		// parameter, where a null Boolean would throw NullPointerException.
		if (null != deletedName && null != deleted) {
			successMsgBuilder.append(LINE_SEPARATOR);
			successMsgBuilder.append(deletedType);
			successMsgBuilder.append(" '");
			successMsgBuilder.append(deletedName);
			successMsgBuilder.append(getDeletionMsg(deleted, deletedFrom));
		}
	}

	/**
	 * The leading quote closes the one opened in addDeletionMsg; for example false with "SAP
	 * SuccessFactors" gives "' was not found in SAP SuccessFactors.".
	 */
	private String getDeletionMsg(boolean deleted, String deletedFrom) {
		if (deleted) {
			return String.format("' was deleted from %s.", deletedFrom);
		} else {
			return String.format("' was not found in %s.", deletedFrom);
		}
	}

	@Override
	protected long createOperation(String accountId) {
		ApplicationParameterAnalyzer applicationParamAnalyzer = new ApplicationParameterAnalyzer(application);
		// A provider subaccount is sent only when the application is consumed through a
		// subscription; otherwise null is sent, whatever the analyzer reports as provider.
		String providerAccount = applicationParamAnalyzer.consumedThroughtSubscription()
				? applicationParamAnalyzer.getProviderAccount()
				: null;

		DeleteConnectionParams params = new DeleteConnectionParams(applicationParamAnalyzer.getApplicationName(), providerAccount, name);
		return operationsClient.createDeleteConnectionOperation(accountId, params);
	}

	@Override
	protected Operation<DeletedArtifactsData> getOperation(String accountId, long operationId) {
		// operationId is the value returned by createOperation for the same command run.
		return operationsClient.getDeleteConnectionOperation(accountId, operationId);
	}
}
