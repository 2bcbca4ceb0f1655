/*
 * Defines the hidden hcmcloud-register-home-page-tiles console command, which starts an operation
 * to register the tiles described in a named resource for a Java or HTML5 extension application.
 * The JCommander-bound fields become an operation parameter map, and command-specific error codes
 * are mapped to formatted messages. Once the operation completes, its comma-separated result
 * properties are split into per-tile arrays, zipped into SimpleSuccessFactorsTile objects and
 * listed by TilePrinter. The four tile arrays are shared state: getParamsValues fills them and
 * getRegisteredTiles reads them, so the first must run before the second.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.homepagetiles;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Hidden
@Parameters(commandDescription = RegisterTileCommand.REGISTER_TILE_COMMAND_DESC)
public class RegisterTileCommand extends ExtensionsGroupCommand {

	static final String REGISTER_TILE_COMMAND_DESC = "Registers the tiles into the configured SuccessFactors system.";

	public static final String MISSING_APPLICATION_ERR_MSG            = "'%s' application '%s' is not found in account '%s'.";
	public static final String CONSUMER_NOT_SUBSCRIBED_ERR_MSG        = "Cannot register SuccessFactors home page tiles. Account '%s' must be subscribed to application '%s'.";
	
	private static final String REGISTER_HOME_PAGE_TILE_CMD_NAME  = "hcmcloud-register-home-page-tiles";
	private static final String REGISTER_HOME_PAGE_TILE_OPERATION_NAME = "hcmcloud-register-home-page-tiles";
	private static final String REGISTER_HOME_PAGE_TILE_EXECUTION_MSG = "Registering home page tiles...";
	
	private static final String SUCCESS_MSG_WITH_APP = "The following tiles in '%s' have been registered in SuccessFactors home page for '%s' application '%s':";
	
	private static final String APPLICATION_NOT_STARTED_ERR_MSG  = "'%s' application '%s' is not started.";
	private static final String INVALID_TILE_DEFINITION_ERR_MSG  = "The tile definitions in the specified resource are not valid.";
	private static final String NOT_AN_EXTENSION_ACCOUNT_ERR_MSG = "Cannot import SuccessFactors home page tiles. Account '%s' must be linked to a SuccessFactors system.";
	private static final String BACKEND_ERR_MSG = "Cannot register SuccessFactors home page tiles. Try again later and if the issue persists contact SAP support.";
	
	private static final String MAXIMUM_TILE_QUOTA_REACHED_ERR_MSG = "Cannot register SuccessFactors home page tiles. Maximum tile quota is reached.";
	private static final String EMPTY_STRING = "";
	private static final String INVALID_LOCALE_ERR_MSG = "Cannot register SuccessFactors home page tiles. Tile definition contains a tile with an invalid tile locale.";
	private static final String ROLE_NOT_FOUND_ERR_MSG = "Cannot register SuccessFactors home page tiles. Tile definition contains roles that cannot be found in the SuccessFactors system linked to '%s'.";
	
	/**
	 * Parallel arrays taken from the completed operation's result, where index i across all four
	 * describes one tile; they stay null until getSuccessMessage runs.
	 */
	private String[] tileNames;
	private String[] tileURLs;
	private String[] tileSizes;
	private String[] paddings;
	
	@RequiredField
	@ExampleValue(value = "tiles")
	@Parameter(names = {ResourceParameter.PARAM_LONG, ResourceParameter.PARAM_SHORT}, description = ResourceParameter.DESCRIPTION)
	private String resource;
	
	@RequiredField
	@ExampleValue(value = "java")
	@Parameter(names = "--application-type", description = "Type of the application. Valid values are 'java' or 'html5'. Default value is 'java'.", validateWith = ApplicationTypeValidator.class)
	private String applicationType;
	
	/**
	 * Accepts either a plain application name or provider_account:provider_app, and is always read
	 * through ApplicationParameterAnalyzer to get the application name and, for the second form,
	 * the provider account.
	 */
	@ApplicationParam(required=true)
	@RequiredField
	@ExampleValue(value = "ordersapplication")
	@Parameter(names = {"--application", "-b"}, description = "Name of the extension application serving the tiles.\n  Syntax:\n  1. '--application <myapp>' if the application runs in your account;\n  2. '--application <provider_account>:<provider_app>' if the application runs in another account")
	private String application;
	
	
	
	@Override
	protected Map<String, String> createOperationParameters() {
		Map<String, String> parameters = new HashMap<>();
		parameters.put("resource", resource);
		// The enum constant's name is sent, not the console text; getAppType maps the console
		// value through ApplicationType.getConsoleValues().
		parameters.put("applicationType", getAppType().name());
		ApplicationParameterAnalyzer applicationParamAnalyzer = new ApplicationParameterAnalyzer(application);
		parameters.put("application", applicationParamAnalyzer.getApplicationName());
		// providerAccount is added only for the provider_account:provider_app form, so the map
		// holds three entries for a local application and four for a subscribed one.
		if (applicationParamAnalyzer.consumedThroughtSubscription()) {
			parameters.put("providerAccount", applicationParamAnalyzer.getProviderAccount());
		}	
		return parameters;
	}

	@Override
	protected String getSuccessMessage(Operation completedOperation) {
		// Must come first: it fills the tile arrays that getRegisteredTiles reads below.
		getParamsValues(completedOperation);
		StringBuilder successMsgBuilder = new StringBuilder();
		String applicationTypeName = getAppType().name().toLowerCase();
		
		successMsgBuilder.append(String.format(SUCCESS_MSG_WITH_APP, resource, applicationTypeName, application));
		successMsgBuilder.append(LINE_SEPARATOR).append(LINE_SEPARATOR);
		TilePrinter tilePrint = new TilePrinter(getRegisteredTiles());
		successMsgBuilder.append(tilePrint.print());
		
		return successMsgBuilder.toString();
	}

	@Override
	protected void registerCommandSpecificErrors() {
		ApplicationParameterAnalyzer appParamAnalyzer = new ApplicationParameterAnalyzer(application);
		// A subscribed application lives in the provider account, so the not-found message names
		// that account; otherwise it names the command's own account.
		String targetAccount = null != appParamAnalyzer.getProviderAccount() ? appParamAnalyzer.getProviderAccount() : account;
		String appName = appParamAnalyzer.getApplicationName();
		
		// The two LINE_SEPARATOR arguments fill the second and third %s, which puts each numbered
		// check on its own line after "Check if:".
		String resourceNotFoundErrMessage = String.format("Could not find resource '%s' in account '%s'. Check if:%s" 
				+ "\t1. The resource is uploaded in the account"
				+ "%s" 
				+ "\t2. The resource contains a tiles.json file.", resource, account,LINE_SEPARATOR,LINE_SEPARATOR);
		
		registerError(HomePageTilesErrorCode.RESOURCE_NOT_FOUND, resourceNotFoundErrMessage);
		// applicationType is formatted as typed on the console, not as the enum name.
		registerError(HomePageTilesErrorCode.APPLICATION_NOT_STARTED, APPLICATION_NOT_STARTED_ERR_MSG, applicationType, appName);
		registerError(HomePageTilesErrorCode.INVALID_TILE_DEFINITION, INVALID_TILE_DEFINITION_ERR_MSG);
		
		registerError(HomePageTilesErrorCode.TILES_QUOTA_EXCEEDED, MAXIMUM_TILE_QUOTA_REACHED_ERR_MSG);
		registerError(HomePageTilesErrorCode.INVALID_LOCALE, INVALID_LOCALE_ERR_MSG);
		registerError(HomePageTilesErrorCode.ROLE_NOT_FOUND, ROLE_NOT_FOUND_ERR_MSG, account);
		
		// Three format arguments: the raw type, the analyzed application name and the account
		// chosen above.
		registerError(OperationErrorCode.APPLICATION_NOT_FOUND, MISSING_APPLICATION_ERR_MSG, applicationType, appName, targetAccount);
		registerError(OperationErrorCode.CONSUMER_NOT_SUBSCRIBED, CONSUMER_NOT_SUBSCRIBED_ERR_MSG, account, appName);	
	}

	@Override
	protected String getCommandExecutingMessage() {
		return REGISTER_HOME_PAGE_TILE_EXECUTION_MSG;
	}

	@Override
	protected String getNotExtensionAccountErrorMessage() {
		return String.format(NOT_AN_EXTENSION_ACCOUNT_ERR_MSG, account);
	}

	@Override
	protected String getBackendErrorMessage() {
		return BACKEND_ERR_MSG ;
	}

	@Override
	protected String getOperationsName() {
		return REGISTER_HOME_PAGE_TILE_OPERATION_NAME;
	}

	@Override
	public String getName() {
		return REGISTER_HOME_PAGE_TILE_CMD_NAME;
	}
	
	private void getParamsValues(Operation completedOperation) {
		String tileNameProp = completedOperation.getResultProperty("tileName");
		String tileUrlProp = completedOperation.getResultProperty("tileUrl");
		String sizeProp = completedOperation.getResultProperty("size");
		String paddingProp  = completedOperation.getResultProperty("padding");
		
		// A missing property becomes a one-element array holding "", so the listing still shows
		// one tile with blank fields; split drops trailing empty strings, so "a,b," yields two
		// names.
		tileNames  = tileNameProp   == null ? new String[]{EMPTY_STRING} : tileNameProp.split(",");
		tileURLs   = tileUrlProp    == null ? new String[]{EMPTY_STRING} : tileUrlProp.split(",");
		tileSizes  = sizeProp       == null ? new String[]{EMPTY_STRING} : sizeProp.split(",");
		paddings   = paddingProp    == null ? new String[]{EMPTY_STRING} : paddingProp.split(",");
	}
	
    /**
     * The tile count comes from tileNames alone, and shorter URL, size or padding arrays are
     * padded with "" through valueAt; for example, names "a,b" with URLs "u1" give tile b an empty
     * URL.
     */
    private List<SimpleSuccessFactorsTile> getRegisteredTiles() {
		List<SimpleSuccessFactorsTile> tiles = new ArrayList<SimpleSuccessFactorsTile>();
		for (int i = 0; i < tileNames.length; i++) {
			// Boolean.parseBoolean turns anything other than a case-insensitive "true", including
			// "", into false.
			tiles.add(new SimpleSuccessFactorsTile(tileNames[i], valueAt(tileURLs, i), Boolean.parseBoolean(valueAt(paddings, i)), valueAt(tileSizes, i)));
		}
		return tiles;
	}

	/**
	 * Returns "" instead of throwing when i is past the end of a shorter array.
	 */
	private static String valueAt(String[] values, int i) {
		return i < values.length ? values[i] : EMPTY_STRING;
	}
    
    /**
     * Resolves the raw --application-type value to its ApplicationType through the console-value
     * lookup.
     */
    private ApplicationType getAppType() {
    	return ApplicationType.getConsoleValues().get(applicationType);
    }
	
}
