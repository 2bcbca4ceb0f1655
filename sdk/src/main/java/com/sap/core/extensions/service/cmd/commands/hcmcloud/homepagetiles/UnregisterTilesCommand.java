/*
 * Defines the hidden hcmcloud-unregister-home-page-tiles console command, which starts an
 * operation to unregister the home page tiles served by one Java or HTML5 application. The
 * --application value is analyzed into an application name and an optional provider account, used
 * for both the operation parameters and the error messages. The application type is resolved to an
 * ApplicationType, and a ParameterException is thrown when an application is given without a type.
 * After the operation completes, the tiles result property is parsed from JSON with Gson into
 * SimpleSuccessFactorsTile objects and printed by TilePrinter, or a no-tiles message is returned
 * instead.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.homepagetiles;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;
import com.beust.jcommander.Parameters;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sap.core.extensions.service.cmd.client.operation.Operation;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ApplicationParameterAnalyzer;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ApplicationType;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ApplicationTypeValidator;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ExampleValue;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ExtensionsGroupCommand;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.OperationErrorCode;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.validation.ApplicationParam;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.validation.RequiredField;
import com.sap.jpaas.infrastructure.console.model.Hidden;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Hidden
@Parameters(commandDescription = UnregisterTilesCommand.COMMAND_DESCRIPTION)
public class UnregisterTilesCommand extends ExtensionsGroupCommand {

	protected  static final String COMMAND_DESCRIPTION = "Unregisters all SuccessFactors Home Page"
			+ " tiles served by specified Java or HTML5 Application.";

	private static final String COMMAND_NAME = "hcmcloud-unregister-home-page-tiles";
	private static final String OPERATIONS_NAME = "hcmcloud-unregister-home-page-tiles";

	private static final String COMMAND_EXECUTION_MSG = "Unregistering tiles...";

	private static final String SUCCESS_MSG 		   = "The following tiles have been unregistered from SuccessFactors Home Page:";
	private static final String NO_TILES_REGISTERED_MSG = "No SuccessFactors Home Page tiles found to unregister.";

	private static final String NOT_EXTENSION_ACCOUNT_MSG = "Cannot unregister SuccessFactors Home Page tiles. Account '%s' is not linked to a SuccessFactors system.";
	private static final String APPLICATION_NOT_FOUND_MSG 		 = "Invalid value in parameter --application. Application '%s' was not found in the provided account '%s'.";
	private static final String CONSUMER_NOT_SUBSCRIBED_MSG 	 = "Cannot unregister SuccessFactors Home Page tiles. Account '%s' must be subscribed to the application '%s' in the provided account '%s'.";

	private static final String BACKEND_FAILURE_MSG = "Cannot unregister SuccessFactors Home Page tiles. Try again later and if the issue persists, contact SAP support.";

	private static final String MISSING_REQUIRED_PARAMETER_ERR_MSG_PATTERN = "Missing required parameter. Please specify %s.";
	
	@ApplicationParam(required=true)
	@RequiredField
	@ExampleValue(value = "myapplication")
	@Parameter(names = { "-b", "--application" }, description = "Name of the extension application serving the tiles.\n  Syntax:\n  1. '--application <myapp>' if the application runs in your account;\n  2. '--application <provider_account>:<provider_app>' if the application runs in another account")
	private String application;
	
	@ExampleValue(value = "java")
	@Parameter(names = "--application-type", description = "Type of the application. Valid values are 'java' or 'html5'. Default value is 'java'.",
	validateWith = ApplicationTypeValidator.class)
	private String applicationType;

	@Override
	protected String getCommandExecutingMessage() {
		return COMMAND_EXECUTION_MSG;
	}

	@Override
	protected String getSuccessMessage(Operation completedOperation) {
		// Gson returns null for a null or empty JSON string, so a missing tiles property and an
		// empty JSON array both lead to NO_TILES_REGISTERED_MSG.
		List<SimpleSuccessFactorsTile> tiles = getExtensionTiles(completedOperation);
		if ( tiles == null || tiles.isEmpty() ) {
			return NO_TILES_REGISTERED_MSG;
		}
		
		StringBuilder successMsgBuilder = new StringBuilder();
		successMsgBuilder.append(SUCCESS_MSG);
		successMsgBuilder.append(LINE_SEPARATOR).append(LINE_SEPARATOR);
		successMsgBuilder.append(new TilePrinter(tiles).print());

		return successMsgBuilder.toString();
	}

	@Override
	protected String getNotExtensionAccountErrorMessage() {
		return String.format(NOT_EXTENSION_ACCOUNT_MSG, getAccount());
	}

	@Override
	protected String getBackendErrorMessage() {
		return BACKEND_FAILURE_MSG;
	}

	@Override
	protected void registerCommandSpecificErrors() {
		ApplicationParameterAnalyzer appParamAnalyzer = new ApplicationParameterAnalyzer(application);
		String providerAccount = appParamAnalyzer.getProviderAccount();
		String applicationName = appParamAnalyzer.getApplicationName();
		
		// For the provider_account:provider_app form the message names the provider account;
		// otherwise it names the caller's account.
		registerError(OperationErrorCode.APPLICATION_NOT_FOUND, APPLICATION_NOT_FOUND_MSG, applicationName,
				appParamAnalyzer.consumedThroughtSubscription() ? providerAccount : getAccount());
		
		// providerAccount comes straight from the analyzer here, with no fallback to the caller's
		// account as in the message above.
		registerError(OperationErrorCode.CONSUMER_NOT_SUBSCRIBED, CONSUMER_NOT_SUBSCRIBED_MSG, getAccount(), applicationName, providerAccount);
	}

	@Override
	protected Map<String, String> createOperationParameters() {
		Map<String, String> parameters = new HashMap<>();
		ApplicationParameterAnalyzer applicationParamAnalyzer = new ApplicationParameterAnalyzer(application);
		parameters.put("application", applicationParamAnalyzer.getApplicationName());
		if (applicationParamAnalyzer.consumedThroughtSubscription()) {
			parameters.put("providerAccount", applicationParamAnalyzer.getProviderAccount());
		}
		// getAppType may throw ParameterException, so when an application is set, the map is only
		// returned once the type has been resolved.
		parameters.put("applicationType", getAppType().name());
		return parameters;
	}

	@Override
	protected String getOperationsName() {
		return OPERATIONS_NAME;
	}

	@Override
	public String getName() {
		return COMMAND_NAME;
	}

	private ApplicationType getAppType() {
		// Fails only when an application is given but no type; when both are empty, it falls
		// through to the lookup with the raw value.
		if ((applicationType == null || applicationType.isEmpty()) && !(application == null || application.isEmpty())) {
			throw new ParameterException(String.format(MISSING_REQUIRED_PARAMETER_ERR_MSG_PATTERN, "--application-type"));
		}
		return ApplicationType.getConsoleValues().get(applicationType);
	}

	private List<SimpleSuccessFactorsTile> getExtensionTiles(Operation completedOperation) {
		Gson gson = new Gson();
		String tilesJson = completedOperation.getResultProperty("tiles");
		// The anonymous TypeToken subclass keeps the generic element type that erasure would
		// otherwise drop, so Gson builds SimpleSuccessFactorsTile objects rather than generic
		// maps.
		Type type = new TypeToken<List<SimpleSuccessFactorsTile>>(){}.getType();
		return gson.fromJson(tilesJson, type);

	}
	
}
