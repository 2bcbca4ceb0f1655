/*
 * Implements the command that creates a connection to the extended system, either for one
 * extension application or for a whole subaccount, depending on --application. validateInput
 * checks the parsed options, createOperation turns them into ConnectionParams for the operations
 * client, and getOperation reads the operation back by id. getSuccessMessage then reports the
 * destination and any OAuth client in the result. ApplicationLevelDeterminator decides from the
 * application field which level applies, and that choice changes the validation, the
 * naming-conflict text and the success text.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.connectivity;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;
import com.beust.jcommander.Parameters;
import com.sap.core.extensions.service.cmd.client.operation.ConnectionParams;
import com.sap.core.extensions.service.cmd.client.operation.OAuthDestination;
import com.sap.core.extensions.service.cmd.client.operation.Operation;
import com.sap.core.extensions.service.cmd.client.operation.SubscriptionParams;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ApplicationLevelDeterminator;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ApplicationParameterAnalyzer;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ConnectionNameValidator;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ExampleValue;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ExtensionsGroupCommand;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.OperationErrorCode;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.validation.ApplicationParam;

@Parameters(commandDescription = CreateConnectionCommand.CONFIGURE_CONNECTIVITY_COMMAND_DESCRIPTION)
public class CreateConnectionCommand extends ExtensionsGroupCommand<OAuthDestination> {
	
	static final String CONFIGURE_CONNECTIVITY_COMMAND_DESCRIPTION = "1. Creates and configures a connection between a Java application and the extended SAP SuccessFactors instance." + "\n"
			+ "2. Creates and configures a connection between a subaccount and the extended SAP SuccessFactors instance.";
	
	private static final String HCMCLOUD_CONFIGURE_CONNECTION_CMD_NAME = "hcmcloud-create-connection";
	private static final String CONFIGURING_CONNECTIVITY_EXECUTION_MSG = "Configuring connection...";
	private static final String SUCCESS_MSG_FOR_APPLICATION = "Connection '%s' to SAP SuccessFactors was created for application '%s'.";
	private static final String SUCCESS_MSG_FOR_SUBACCOUNT = "Connection '%s' to SAP SuccessFactors was created for subaccount '%s'.";
	private static final String APPLICATION_NOT_FOUND_ERR_MSG_PATERN = "Invalid value in parameter --application. Application '%s' was not found in the provided subaccount '%s'.";
	private static final String BACKEND_ERR_MSG = "Cannot connect to the SAP SuccessFactors system. Try again later and if the issue persists, contact SAP support.";
	private static final String CONNECTION_NAMING_CONFLICT_ON_APPLICATION_LEVEL_ERR_MSG_PATTERN = "Cannot create the connection. Connection for application '%s' already exists.";
	private static final String CONNECTION_NAMING_CONFLICT_ON_SUBACCOUNT_LEVEL_ERR_MSG_PATTERN = "Cannot create the connection. Connection for subaccount '%s' already exists.";
	private static final String CUNSUMER_NOT_SUBSCRIBED_MSG_PATTERN = "Cannot create the connection. Subaccount '%s' must be subscribed to the provided application '%s'.";
	private static final String NOT_EXTENSION_ACCOUNT_ERR_MSG_PATTERN = "Cannot create an SAP SuccessFactors connection. Subaccount '%s' is not linked to an SAP SuccessFactors system.";
	
	/**
	 * Default connection names, which subaccount-level connections must not use (see
	 * validateAccountLevelNameIsNotDefault).
	 */
	private static final String SAP_HCMCLOUD_CORE_ODATA = "sap_hcmcloud_core_odata";
	private static final String SAP_HCMCLOUD_CORE_ODATA_TECHNICAL_USER = "sap_hcmcloud_core_odata_technical_user";
	
	/**
	 * Optional. Its value, parsed by ApplicationParameterAnalyzer, selects the application and any
	 * provider subaccount, and ApplicationLevelDeterminator uses it to decide which connection
	 * level applies.
	 */
	@ApplicationParam(required = false)
	@Parameter(names = {ConnectionParameters.ApplicationParameter.PARAM_SHORT, ConnectionParameters.ApplicationParameter.PARAM_LONG }, description = ConnectionParameters.ApplicationParameter.CREATE_DESCRIPTION)
	@ExampleValue("my_extension_application")
	private String application;
	
	@Parameter(names = {ConnectionParameters.OverwriteParameter.PARAM_SHORT ,ConnectionParameters.OverwriteParameter.PARAM_LONG }, description = ConnectionParameters.OverwriteParameter.DESCRIPTION)
	@ExampleValue("")
	private boolean overwrite = false;
	
	/**
	 * Checked by TechnicalUserValidator while JCommander parses the option, then passed unchanged,
	 * possibly null, into ConnectionParams.
	 */
	@Parameter(names = { ConnectionParameters.TechnicalUserParameter.PARAM_LONG }, description = ConnectionParameters.TechnicalUserParameter.DESCRIPTION, validateWith = TechnicalUserValidator.class)
	@ExampleValue("my_technical-user-id")
	private String technicalUser;
	
	/**
	 * Required, and barred from the default names, only for subaccount-level connections. For
	 * application-level connections it may stay null.
	 */
	@Parameter(names = { ConnectionParameters.ConnectionNameParameter.PARAM_SHORT ,ConnectionParameters.ConnectionNameParameter.PARAM_LONG },
			description = ConnectionParameters.ConnectionNameParameter.CREATE_DESCRIPTION, 
			validateWith = ConnectionNameValidator.class)
	@ExampleValue("sap_hcmcloud_core_odata")
	private String name;
	
	@Override
	protected String getNotExtensionAccountErrorMessage() {
		return String.format(NOT_EXTENSION_ACCOUNT_ERR_MSG_PATTERN, account);
	}
	
	@Override
	protected String getBackendErrorMessage() {
		return BACKEND_ERR_MSG;
	}
	
	/**
	 * Registers the texts shown for operation error codes. They use the application name and the
	 * provider subaccount from --application or, when none is given, the account option.
	 */
	@Override
	protected void registerCommandSpecificErrors() {
		final ApplicationParameterAnalyzer appParamAnalyzer = new ApplicationParameterAnalyzer(application);
		final String appName = appParamAnalyzer.getApplicationName();
		final String targetAccount = (null != appParamAnalyzer.getProviderAccount()) ? appParamAnalyzer.getProviderAccount() : account;
		
		// The subscription text names the consumer account and the application, while the
		// not-found text names the subaccount that should hold the application.
		registerError(OperationErrorCode.CONSUMER_NOT_SUBSCRIBED,
				CUNSUMER_NOT_SUBSCRIBED_MSG_PATTERN, account, appName);
		
		registerError(OperationErrorCode.APPLICATION_NOT_FOUND,
				APPLICATION_NOT_FOUND_ERR_MSG_PATERN,
				appName, targetAccount);
		
		// The same naming-conflict code gets a text naming either the application or the
		// subaccount, matching the level at which the connection is created.
		if(ApplicationLevelDeterminator.isOnApplicationLevel(application)){
			registerError(ConnectionErrorCode.CONNECTION_NAMING_CONFLICT,
					CONNECTION_NAMING_CONFLICT_ON_APPLICATION_LEVEL_ERR_MSG_PATTERN, appName);
		} else {
			registerError(ConnectionErrorCode.CONNECTION_NAMING_CONFLICT,
					CONNECTION_NAMING_CONFLICT_ON_SUBACCOUNT_LEVEL_ERR_MSG_PATTERN, account);
		}
	}

	@Override
	protected String getCommandExecutingMessage() {
		return CONFIGURING_CONNECTIVITY_EXECUTION_MSG;
	}

	/**
	 * Builds ConnectionParams and returns the id of the operation the client creates; getOperation
	 * reads the operation back by that id.
	 */
	@Override
	protected long createOperation(String accountId) {
		
		final ApplicationParameterAnalyzer appParamAnalyzer = new ApplicationParameterAnalyzer(application);
		// The provider subaccount is sent only when the analyzer reports consumption through a
		// subscription. Otherwise that slot is null and only the application name is sent.
		final SubscriptionParams subscriptionParams = new SubscriptionParams(appParamAnalyzer.getApplicationName(),
				appParamAnalyzer.consumedThroughtSubscription() ? appParamAnalyzer.getProviderAccount() : null);
		// technicalUser and name may be null, and overwrite stays false unless --overwrite was
		// given.
		final ConnectionParams connectionParams = new ConnectionParams(subscriptionParams, technicalUser, overwrite, name);
		return operationsClient.createConfigureConnectionOperation(account, connectionParams);
	}

	@Override
	protected Operation<OAuthDestination> getOperation(String accountId, long operationId) {
		return operationsClient.getConfigureConnectionOperation(accountId, operationId);
	}

	/**
	 * Names the destination from the result, not the --name option. For example, destination 'd1',
	 * client 'c1' and application-level app 'a1' give "Connection 'd1' ... was created for
	 * application 'a1'.". That is followed, on separate lines, by "Created OAuth client with name
	 * 'c1'." and "Created destination with name 'd1'.".
	 */
	@Override
	protected String getSuccessMessage(Operation<OAuthDestination> operationResult) {
		final ApplicationParameterAnalyzer appParamAnalyzer = new ApplicationParameterAnalyzer(application);
		final String appName = appParamAnalyzer.getApplicationName();
		final OAuthDestination result = operationResult.getResult();
		final String destinationName = result.getDestinationName();
		final String oAuthClientName = result.getOAuthClientName();

		final StringBuilder successMsgBuilder = constructSuccessMessage(destinationName, appName);
		
		// The OAuth client line is added only when the result names a client; the destination line
		// is always added.
		if(oAuthClientName != null) {
			successMsgBuilder.append(LINE_SEPARATOR);
			successMsgBuilder.append("Created OAuth client with name '").append(oAuthClientName).append("'.");
		}
		
		successMsgBuilder.append(LINE_SEPARATOR);
		successMsgBuilder.append("Created destination with name '").append(destinationName).append("'.");
		return successMsgBuilder.toString();
	}

	/**
	 * Application-level connections name the bare application, while subaccount-level ones name
	 * the account option.
	 */
	private StringBuilder constructSuccessMessage(String destinationName, String appName) {
		if(ApplicationLevelDeterminator.isOnApplicationLevel(application)){
			return new StringBuilder().append(String.format(SUCCESS_MSG_FOR_APPLICATION , destinationName, appName));
		}
		return new StringBuilder().append(String.format(SUCCESS_MSG_FOR_SUBACCOUNT , destinationName, account));
	}

	@Override
	public String getName() {
		return HCMCLOUD_CONFIGURE_CONNECTION_CMD_NAME;
	}
	
	/**
	 * Both checks apply only to subaccount-level connections, and the null check must run first.
	 * isDefault(null) is false, so a missing name would otherwise pass the second check.
	 */
	@Override
	protected void validateInput() {
		validateAccountLevelNameIsNotNull();
		validateAccountLevelNameIsNotDefault();
	}
	
	/**
	 * Throws a ParameterException telling the user to pass -n or --name.
	 */
	private void validateAccountLevelNameIsNotNull(){
		if (!ApplicationLevelDeterminator.isOnApplicationLevel(application) && name == null) {
			throw new ParameterException("Missing required parameter when creating subaccount level connections. " + "Please specify '"
					+ ConnectionParameters.ConnectionNameParameter.PARAM_SHORT + "' or '" + ConnectionParameters.ConnectionNameParameter.PARAM_LONG + "'.");
		}
	}
	
	private void validateAccountLevelNameIsNotDefault(){
		if (!ApplicationLevelDeterminator.isOnApplicationLevel(application) && isDefault(name)) {
			throw new ParameterException("For subaccount level connections, please specify '" + ConnectionParameters.ConnectionNameParameter.PARAM_SHORT
					+ "' or '" + ConnectionParameters.ConnectionNameParameter.PARAM_LONG + "' that is different from '" + SAP_HCMCLOUD_CORE_ODATA
					+ "' or '" + SAP_HCMCLOUD_CORE_ODATA_TECHNICAL_USER + "'.");
		}
	}

	/**
	 * Exact, case-sensitive match against the two default names; null matches neither.
	 */
	private boolean isDefault(String name) {
		return SAP_HCMCLOUD_CORE_ODATA.equals(name) || SAP_HCMCLOUD_CORE_ODATA_TECHNICAL_USER.equals(name);
	}

}
