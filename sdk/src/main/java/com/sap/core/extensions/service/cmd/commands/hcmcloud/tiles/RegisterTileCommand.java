/*
 * Implements the command that registers home page tiles, read from a JSON file given by
 * --location, for the application named by --application and typed by --application-type. Its
 * methods override ExtensionsGroupCommand hooks. registerCommandSpecificErrors maps backend error
 * codes to messages, createOperation starts the remote registration and returns its id,
 * getOperation fetches the operation by that id, and getSuccessMessage renders the result with
 * RegisterTilesResultMessage. registerCommandSpecificErrors, createOperation and getSuccessMessage
 * each overwrite the shared applicationType field with the console value of the resolved type.
 * After any of them, an unset option therefore reads as Java's console value.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.tiles;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.sap.core.extensions.service.cmd.client.operation.ApplicationType;
import com.sap.core.extensions.service.cmd.client.operation.Operation;
import com.sap.core.extensions.service.cmd.client.operation.RegisterTilesResultDTO;
import com.sap.core.extensions.service.cmd.client.operation.TypeApplicationParams;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ApplicationParameterAnalyzer;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ApplicationTypeValidator;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ErrorMessageCreator;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ExampleValue;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ExtensionsGroupCommand;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.OperationErrorCode;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.validation.ApplicationParam;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.validation.FileParam;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.validation.RequiredField;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

@Parameters(commandDescription = RegisterTileCommand.REGISTER_TILE_COMMAND_DESC)
public class RegisterTileCommand extends ExtensionsGroupCommand<RegisterTilesResultDTO> {
    
    static final String REGISTER_TILE_COMMAND_DESC = "Registers home page tiles from a file containing tile definitions, into an SAP SuccessFactors instance linked to the specified subaccount.";
    private static final String REGISTER_HOME_PAGE_TILE_EXECUTION_MSG = "Registering Home Page tiles...";
    private static final String REGISTER_HOME_PAGE_TILE_CMD_NAME = "hcmcloud-register-home-page-tiles";
    /**
     * Key in the operation's error parameters whose value is a JSON array of conflicting tile
     * names.
     */
    private static final String CONFLICTING_TILES_KEY = "conflictingTiles";
    private static final String APPLICATION_NOT_STARTED_ERR_MSG = "'%s' application '%s' is not started.";
    private static final String BACKEND_ERR_MSG = "Cannot register SAP SuccessFactors Home Page tiles. Try again later and if the issue persists contact SAP support.";
    private static final String CONSUMER_NOT_SUBSCRIBED_ERR_MSG = "Cannot register SAP SuccessFactors Home Page tiles. Subaccount '%s' must be subscribed to application '%s'.";
    private static final String INVALID_LOCALE_ERR_MSG = "Cannot register SAP SuccessFactors Home Page tiles. Tile definition contains a tile with an invalid tile locale.";
    private static final String INVALID_TILE_DEFINITION_ERR_MSG = "The specified file does not contain a valid HCM tile definitions. Specify a file with valid JSON content.";
    private static final String NOT_AN_EXTENSION_ACCOUNT_ERR_MSG = "Cannot import SAP SuccessFactors Home Page tiles. Subaccount '%s' must be linked to an SAP SuccessFactors system.";
    private static final String MAXIMUM_TILE_QUOTA_REACHED_ERR_MSG = "Cannot register SAP SuccessFactors Home Page tiles. Maximum tile quota is reached.";
    private static final String MISSING_APPLICATION_ERR_MSG = "'%s' application '%s' is not found in subaccount '%s'.";
    /**
     * Takes three arguments: the location and two line separators, which put each numbered hint on
     * its own line.
     */
    private static final String LOCATION_NOT_FOUND_ERR_MSG = "Could not find location '%s' for the given resource. Check if:%s\t1. The location is spelled correctly.%s\t2. The resource contains a tiles.json file.";
    private static final String ROLE_NOT_FOUND_ERR_MSG = "Cannot register SAP SuccessFactors Home Page tiles. Tile definition contains roles that cannot be found in the SAP SuccessFactors system linked to '%s'.";
    private static final String NO_TILES_IN_RESOURCE_ERROR_MSG = "There are no tiles defined in the provided file. Please provide at least one tile.";
    private static final String NO_SUPPORTED_TILES_PROVIDED_ERR_MSG = "The provided tiles do not match the supported version of SAP SuccessFactors Home Page tiles.";
    private static final String TILES_CONFLICT_ERR_MSG_TEMPLATE = "Tile(s) %s already exist(s) for other applications.";
    private static final String TILES_CONFLICT_ERR_MSG = "Tile(s) already exist(s) for other applications.";

    /**
     * Required here, and registerCommandSpecificErrors and createOperation parse it without a null
     * check.
     */
    @RequiredField
    @ExampleValue("myapplication")
    @ApplicationParam(required = true)
    @Parameter(names = {ApplicationParameter.PARAM_SHORT, ApplicationParameter.PARAM_LONG}, description = ApplicationParameter.DESCRIPTION)
    private String application;
    
    /**
     * Parsed from the command line, then rewritten in place with the console value of the resolved
     * type (see getAppType).
     */
    @ExampleValue("java")
    @Parameter(names = "--application-type", description = "Type of the application. Valid values are 'java' or 'html5'. Default value is 'java'.", validateWith = ApplicationTypeValidator.class)
    private String applicationType;

    /**
     * Path to the tile definitions. FileParam declares a size limit of 100 and requires content
     * that parses as a JSON array. The path is passed unchanged to the register operation.
     */
    @RequiredField
    @FileParam(maxSize = 100L, jsonType = JsonArray.class)
    @ExampleValue("C:\\tiles.json")
    @Parameter(names = {LocationParameter.PARAM_SHORT, LocationParameter.PARAM_LONG}, description = LocationParameter.DESCRIPTION)
    private String location;

    @Override
    public String getName() {
        return REGISTER_HOME_PAGE_TILE_CMD_NAME;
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
    protected String getCommandExecutingMessage() {
        return REGISTER_HOME_PAGE_TILE_EXECUTION_MSG;
    }

    @Override
    protected void registerCommandSpecificErrors() {
        // Subaccount for the missing-application message: the provider subaccount when the
        // analyzer reports one, otherwise the current account.
        ApplicationParameterAnalyzer appParamAnalyzer = new ApplicationParameterAnalyzer(application);
        String targetAccount = (null != appParamAnalyzer.getProviderAccount())? appParamAnalyzer.getProviderAccount(): account;
        String appName = appParamAnalyzer.getApplicationName();
        // Normalizes the type before it is used as a message argument, so an unset option appears
        // in messages as Java's console value rather than null.
        applicationType = getAppType().getConsoleValue();
        // Formatted eagerly with the location. For -l C:\tiles.json the text starts Could not find
        // location 'C:\tiles.json' for the given resource. Check if: and each numbered hint
        // follows on a new line after a tab.
        String locationNotFoundErrMessage = String.format(LOCATION_NOT_FOUND_ERR_MSG, location, LINE_SEPARATOR, LINE_SEPARATOR);
        registerError(TilesErrorCode.LOCATION_NOT_FOUND, locationNotFoundErrMessage);
        registerError(TilesErrorCode.APPLICATION_NOT_STARTED, APPLICATION_NOT_STARTED_ERR_MSG, applicationType, appName);
        registerError(TilesErrorCode.INVALID_TILE_DEFINITION, INVALID_TILE_DEFINITION_ERR_MSG);
        registerError(TilesErrorCode.TILES_QUOTA_EXCEEDED, MAXIMUM_TILE_QUOTA_REACHED_ERR_MSG);
        registerError(TilesErrorCode.INVALID_LOCALE, INVALID_LOCALE_ERR_MSG);
        registerError(TilesErrorCode.ROLE_NOT_FOUND, ROLE_NOT_FOUND_ERR_MSG, account);
        registerError(TilesErrorCode.NO_TILES_IN_RESOURCE, NO_TILES_IN_RESOURCE_ERROR_MSG);
        // The missing-section and conflict messages depend on error parameters of the failed
        // operation, so they are registered as creators rather than fixed strings.
        registerError(TilesErrorCode.MISSING_SECTIONS, new MissingSectionsErrorMessageCreator());
        registerError(TilesErrorCode.NO_SUPPORTED_TILES_PROVIDED, NO_SUPPORTED_TILES_PROVIDED_ERR_MSG);
        registerError(TilesErrorCode.TILES_CONFLICT, new ConflictingTilesErrorMessageCreator());
        // Arguments follow the placeholders: application type, application name, then target
        // subaccount.
        registerError(OperationErrorCode.APPLICATION_NOT_FOUND, MISSING_APPLICATION_ERR_MSG, applicationType, appName, targetAccount);
        registerError(OperationErrorCode.CONSUMER_NOT_SUBSCRIBED, CONSUMER_NOT_SUBSCRIBED_ERR_MSG, account, appName);
    }

    /**
     * Builds the conflict message from the conflictingTiles error parameter. It falls back to the
     * generic sentence when the parameter is absent or is not valid JSON. Example: the value
     * ["a","b"] parses to a set whose toString is [a, b], giving Tile(s) [a, b] already exist(s)
     * for other applications.
     */
    private static class ConflictingTilesErrorMessageCreator implements ErrorMessageCreator<RegisterTilesResultDTO> {
        @Override
        public String create(Operation<RegisterTilesResultDTO> operationResult) {
            Map<String, String> errorParameters = operationResult.getErrorParameters();
            if (errorParameters != null && errorParameters.containsKey(CONFLICTING_TILES_KEY)) {
                String conflictingTilesJson = errorParameters.get(CONFLICTING_TILES_KEY);
                // The anonymous TypeToken subclass captures the generic Set<String> type, which
                // Gson needs because a plain class literal loses the element type.
                Type setOfStringsType = new TypeToken<Set<String>>(){}.getType();
                try {
                    Set<String> conflictingTiles = new Gson().fromJson(conflictingTilesJson, setOfStringsType);
                    return String.format(TILES_CONFLICT_ERR_MSG_TEMPLATE, conflictingTiles.toString());
                } catch (JsonSyntaxException e) {
                    // use the default message 
                    return TILES_CONFLICT_ERR_MSG;
                }
            }

            return TILES_CONFLICT_ERR_MSG;
        }
    }

    /**
     * Builds the missing-section message from the missingSectionIds error parameter. The ids are
     * parsed into a TreeSet so they print sorted: ["s2","s1"] gives Missing section(s) [s1, s2].
     * Without the parameter, it returns the bare sentence.
     */
    private static class MissingSectionsErrorMessageCreator implements ErrorMessageCreator<RegisterTilesResultDTO> {
        
        private static final String MISSING_SECTIONS_KEY = "missingSectionIds";

        @Override
        public String create(Operation<RegisterTilesResultDTO> operationResult) {
            Map<String, String> errorParameters = operationResult.getErrorParameters();
            if (null != errorParameters && errorParameters.containsKey(MISSING_SECTIONS_KEY)) {
                String missingSectionIdsJSON = errorParameters.get(MISSING_SECTIONS_KEY);
                TreeSet<String> missingSectionIds = new Gson().fromJson(missingSectionIdsJSON, new TypeToken<TreeSet<String>>(){}.getType());
                return String.format("Missing section(s) %s.", missingSectionIds);
            }
            
            return "Missing section(s).";
        }
    };


    @Override
    protected long createOperation(String accountId) {
        ApplicationParameterAnalyzer appParamAnalyzer = new ApplicationParameterAnalyzer(application);
        String providerAccount = null;
        // The provider subaccount is only sent for an application consumed through a subscription;
        // otherwise it stays null.
        if (appParamAnalyzer.consumedThroughtSubscription()) {
            providerAccount = appParamAnalyzer.getProviderAccount();
        }
        // Normalizes applicationType, then turns it back into the enum by upper-casing the console
        // text; for java, valueOf receives JAVA. This requires each console value to be the
        // lowercase form of its constant name.
        applicationType = getAppType().getConsoleValue();
        ApplicationType appType = ApplicationType.valueOf(applicationType.toUpperCase());
        TypeApplicationParams applicationParams = new TypeApplicationParams(appParamAnalyzer.getApplicationName(), providerAccount, appType);
        // Returns the id of the created operation, which getOperation uses to fetch it.
        return operationsClient.createRegisterTilesOperation(accountId, applicationParams, location);
    }

    @Override
    protected Operation<RegisterTilesResultDTO> getOperation(String accountId, long operationId) {
        return operationsClient.getRegisterTilesOperation(accountId, operationId);
    }

    @Override
    protected String getSuccessMessage(Operation<RegisterTilesResultDTO> operationResult) {
        // Normalized again because the success message also needs the type's console value.
        applicationType = getAppType().getConsoleValue();
        RegisterTilesResultDTO result = operationResult.getResult();
        RegisterTilesResultMessage registerTilesResultMessage = new RegisterTilesResultMessage();
        // Passes the raw --application text, including any provider prefix.
        return registerTilesResultMessage.buildSuccessMessage(result, applicationType, application);
    }
    
    /**
     * Resolves the type from the option text, defaulting to Java when it is unset or empty.
     * Callers write the console value back into applicationType, so later calls resolve the type
     * again from that value.
     */
    protected ApplicationType getAppType() {
        if (applicationType != null && !applicationType.isEmpty()) {
            return ApplicationType.getConsoleValues().get(applicationType);
        }
        return ApplicationType.JAVA;
    }

}
