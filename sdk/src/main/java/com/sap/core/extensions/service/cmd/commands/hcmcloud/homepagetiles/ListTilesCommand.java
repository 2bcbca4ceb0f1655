/*
 * Hidden console command that lists registered SuccessFactors home page tiles, optionally narrowed
 * to one Java or HTML5 application. createOperationParameters sends application name, provider
 * account and type only when --application is given. The completed operation returns the tiles as
 * a JSON string under the "tiles" result key. getSuccessMessage parses that string with Gson into
 * the simpleTiles field and then calls listTiles, which renders the list through TilePrinter. So
 * simpleTiles is instance state written by getSuccessMessage and read only by listTiles.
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
import com.sap.core.extensions.service.cmd.commands.hcmcloud.acs.OperationParameters;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.validation.ApplicationParam;
import com.sap.jpaas.infrastructure.console.model.Hidden;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Hidden
@Parameters(commandDescription = ListTilesCommand.LIST_TILES_COMMAND_DESC)
public class ListTilesCommand extends ExtensionsGroupCommand {

	static final String LIST_TILES_COMMAND_DESC = "Lists registered SuccessFactors Home Page tiles served by specified Java or HTML5 Application";

	private static final String LIST_HOME_PAGE_TILES_CMD_NAME = "hcmcloud-get-registered-home-page-tiles";
	private static final String LIST_HOME_PAGE_TILES_OPERATION_NAME = "hcmcloud-get-registered-home-page-tiles";
	private static final String LIST_HOME_PAGE_TILES_EXECUTION_MSG = "Listing Home Page Tiles...";
	private static final String SUCCESS_MSG = "The following tiles have been registered in SuccessFactors Home Page:";
	private static final String SUCCESS_MSG_WHEN_NO_TILES = "No tiles have been registered in SuccessFactors Home Page";
	private static final String NOT_AN_EXTENSION_ACCOUNT_ERR_MSG = "Cannot fetch SuccessFactors Home Page Tiles. Account '%s' is not linked to a SuccessFactors system";
	private static final String BACKEND_ERR_MSG = "Cannot list SuccessFactors Home Page tiles. Try again later and if the issue persists contact SAP support";
	private static final String MISSING_REQUIRED_PARAMETER_ERR_MSG_PATTERN = "Missing required parameter. Please specify %s.";
	private static final String INVALID_LOCALE_ERR_MSG = "Cannot list SuccessFactors home page tiles. Tile definition contains a tile with an invalid tile locale.";
	private static final String ROLE_NOT_FOUND_ERR_MSG = "Cannot list SuccessFactors home page tiles. Tile definition contains roles that cannot be found in the SuccessFactors system linked to '%s'.";

	/**
	 * Has no default value. It becomes required only when --application is supplied, and
	 * getAppType enforces that rule.
	 */
	@ExampleValue("java")
	@Parameter(names = "--application-type",
			description = "Type of the application. Valid values are 'java' or 'html5'. Default value is 'java'.",
			validateWith = ApplicationTypeValidator.class)
	private String applicationType;

	/**
	 * Optional. When it is null or empty, the command lists tiles without any application filter.
	 */
	@ApplicationParam(required = false)
	@ExampleValue("ordersapplication")
	@Parameter(names = { ApplicationParameter.PARAM_SHORT, ApplicationParameter.PARAM_LONG },
			description = ApplicationParameter.DESCRIPTION)
	private String application;

	/**
	 * Null until getSuccessMessage parses the operation result.
	 */
	private List<SimpleSuccessFactorsTile> simpleTiles;

	@Override
	protected Map<String, String> createOperationParameters() {
		Map<String, String> parameters = new HashMap<>();
		// An empty string is treated the same as an absent value, so no application keys are sent.
		if (application != null && !application.isEmpty()) {
			ApplicationParameterAnalyzer applicationParamAnalyzer = new ApplicationParameterAnalyzer(application);
			parameters.put(OperationParameters.APPLICATION.getParamName(), applicationParamAnalyzer.getApplicationName());

			if (applicationParamAnalyzer.consumedThroughtSubscription()) {
				parameters.put(OperationParameters.PROVIDER_ACCOUNT.getParamName(), applicationParamAnalyzer.getProviderAccount());
			}
			// Sends the enum constant name, such as "JAVA", not the console value "java".
			// getAppType throws a ParameterException here if the type was not supplied.
			parameters.put(OperationParameters.APP_TYPE.getParamName(), getAppType().name());
		}

		return parameters;
	}

	@Override
	protected String getCommandExecutingMessage() {
		return LIST_HOME_PAGE_TILES_EXECUTION_MSG;
	}

	@Override
	protected String getSuccessMessage(Operation completedOperation) {
		Gson gson = new Gson();
		String tilesJson = completedOperation.getResultProperty(CommonTilesProperties.HOME_PAGE_TILES_RESULT_PROPERTY);
		// The anonymous TypeToken subclass captures the generic List<SimpleSuccessFactorsTile>
		// type, which a plain class literal cannot carry, so Gson can build typed elements.
		Type type = new TypeToken<List<SimpleSuccessFactorsTile>>() {
		}
				.getType();
		// Gson returns null for a null or empty JSON string, and listTiles reports that case as no
		// tiles.
		this.simpleTiles = gson.fromJson(tilesJson, type);

		return listTiles();
	}

	@Override
	protected String getNotExtensionAccountErrorMessage() {
		return String.format(NOT_AN_EXTENSION_ACCOUNT_ERR_MSG, account);
	}

	@Override
	protected String getBackendErrorMessage() {
		return BACKEND_ERR_MSG;
	}

	@Override
	protected void registerCommandSpecificErrors() {
		// Messages that name the application and account are registered only when --application is
		// given. The locale and role messages are registered every time.
		if (application != null && !application.isEmpty()) {
			ApplicationParameterAnalyzer appParamAnalyzer = new ApplicationParameterAnalyzer(application);
			String targetAccount = null != appParamAnalyzer.getProviderAccount() ? appParamAnalyzer.getProviderAccount() : account;
			String appName = appParamAnalyzer.getApplicationName();

			// Filled with the raw console type, application name and target account. For example:
			// "'java' application 'orders' is not found in account 'acme'."
			registerError(OperationErrorCode.APPLICATION_NOT_FOUND,
					"'%s' application '%s' is not found in account '%s'.",
					applicationType, appName, targetAccount);
			registerError(OperationErrorCode.CONSUMER_NOT_SUBSCRIBED,
					"Cannot register SuccessFactors home page tiles. Account '%s' must be subscribed to application '%s'.",
					account, appName);
		}
		registerError(HomePageTilesErrorCode.INVALID_LOCALE, INVALID_LOCALE_ERR_MSG);
		registerError(HomePageTilesErrorCode.ROLE_NOT_FOUND, ROLE_NOT_FOUND_ERR_MSG, account);
	}

	@Override
	protected String getOperationsName() {
		return LIST_HOME_PAGE_TILES_OPERATION_NAME;
	}

	@Override
	public String getName() {
		return LIST_HOME_PAGE_TILES_CMD_NAME;
	}

	private String listTiles() {
		// A null list and an empty list both produce the no-tiles message, and TilePrinter is
		// never reached.
		if (simpleTiles == null || simpleTiles.size() <= 0) {
			return SUCCESS_MSG_WHEN_NO_TILES;
		}

		StringBuilder successMsgBuilder = new StringBuilder();
		successMsgBuilder.append(SUCCESS_MSG);
		// Two separators leave a blank line between the heading and the printed tiles.
		successMsgBuilder.append(LINE_SEPARATOR).append(LINE_SEPARATOR);
		TilePrinter tilePrint = new TilePrinter(simpleTiles);
		successMsgBuilder.append(tilePrint.print());

		return successMsgBuilder.toString();
	}

	private ApplicationType getAppType() {
		// Throws only when an application was named but no type was given. Without an application,
		// a missing type is allowed.
		if ((applicationType == null || applicationType.isEmpty()) && application != null && !application.isEmpty()) {
			throw new ParameterException(String.format(MISSING_REQUIRED_PARAMETER_ERR_MSG_PATTERN,
					"--application-type"));
		}

		// Looks up the console value, so "html5" gives HTML5. A value missing from the map gives
		// null.
		return ApplicationType.getConsoleValues().get(applicationType);
	}

}
