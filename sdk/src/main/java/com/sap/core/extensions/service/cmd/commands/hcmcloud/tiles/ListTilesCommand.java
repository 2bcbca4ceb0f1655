/*
 * Implements the command that lists the home page tiles registered for the subaccount, optionally
 * narrowed to one application given with --application and --application-type. Its methods
 * override ExtensionsGroupCommand hooks. registerCommandSpecificErrors maps backend error codes to
 * messages, createOperation starts the remote listing and returns its id, and getOperation fetches
 * the operation by that id. getSuccessMessage turns the result into text with
 * ListTilesResultMessage. The two option fields are read by both registerCommandSpecificErrors and
 * createOperation, and each of these methods parses application afresh.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.tiles;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.extensions.service.cmd.client.operation.ApplicationType;
import com.sap.core.extensions.service.cmd.client.operation.ListTilesResultDTO;
import com.sap.core.extensions.service.cmd.client.operation.Operation;
import com.sap.core.extensions.service.cmd.client.operation.TypeApplicationParams;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ApplicationParameterAnalyzer;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ApplicationTypeValidator;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ExampleValue;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ExtensionsGroupCommand;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.OperationErrorCode;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.validation.ApplicationParam;

@Parameters(commandDescription = ListTilesCommand.LIST_TILES_COMMAND_DESC)
public class ListTilesCommand extends ExtensionsGroupCommand<ListTilesResultDTO> {
    static final String LIST_TILES_COMMAND_DESC = "Lists the registered SAP SuccessFactors Home Page tiles served by a specified Java or HTML5 Application";
    private static final String LIST_HOME_PAGE_TILES_CMD_NAME = "hcmcloud-get-registered-home-page-tiles";
    private static final String LIST_HOME_PAGE_TILES_EXECUTION_MSG = "Listing Home Page Tiles...";
    private static final String NOT_AN_EXTENSION_ACCOUNT_ERR_MSG = "Cannot fetch SAP SuccessFactors home page tiles. Subaccount '%s' is not linked to an SAP SuccessFactors system";
    private static final String CONSUMER_NOT_SUBSCRIBED_ERR_MSG = "Cannot register SAP SuccessFactors home page tiles. Subaccount '%s' must be subscribed to application '%s'.";
    private static final String BACKEND_ERR_MSG = "Cannot list SAP SuccessFactors home page tiles. Try again later and if the issue persists contact SAP support";
    private static final String MISSING_APPLICATION_ERR_MSG = "'%s' application '%s' is not found in subaccount '%s'.";
    private static final String INVALID_LOCALE_ERR_MSG = "Cannot list SAP SuccessFactors home page tiles. Tile definition contains a tile with an invalid tile locale.";
    private static final String ROLE_NOT_FOUND_ERR_MSG = "Cannot list SAP SuccessFactors home page tiles. Tile definition contains roles that cannot be found in the SAP SuccessFactors system linked to '%s'.";

    /**
     * Raw --application-type text. JCommander runs ApplicationTypeValidator on it when parsing,
     * and getAppType falls back to Java when it is absent or empty.
     */
    @ExampleValue("java")
    @Parameter(names = "--application-type", description = "Type of the application. Valid values are 'java' or 'html5'. Default value is 'java'.", validateWith = ApplicationTypeValidator.class)
    private String applicationType;

    /**
     * Optional here, unlike in the register command. When it is null or empty, no application
     * filter is sent and no application-specific errors are registered.
     */
    @ApplicationParam(required = false)
    @ExampleValue("ordersapplication")
    @Parameter(names = { ApplicationParameter.PARAM_SHORT, ApplicationParameter.PARAM_LONG }, description = ApplicationParameter.DESCRIPTION)
    private String application;

    @Override
    protected String getCommandExecutingMessage() {
        return LIST_HOME_PAGE_TILES_EXECUTION_MSG;
    }

    @Override
    protected String getSuccessMessage(Operation<ListTilesResultDTO> operationResult) {
        ListTilesResultMessage resultMessage = new ListTilesResultMessage();
        return resultMessage.buildSuccessMessage(operationResult.getResult());
    }

    @Override
    protected String getNotExtensionAccountErrorMessage() {
        // account is inherited from the base command and fills the single %s.
        return String.format(NOT_AN_EXTENSION_ACCOUNT_ERR_MSG, account);
    }

    @Override
    protected String getBackendErrorMessage() {
        return BACKEND_ERR_MSG;
    }

    @Override
    protected void registerCommandSpecificErrors() {
        // The application errors need an application name, so they are only registered when one
        // was given. The locale and role errors below are registered either way.
        if (application != null && !application.isEmpty()) {
            ApplicationParameterAnalyzer appParamAnalyzer = new ApplicationParameterAnalyzer(application);
            // The missing-application message names the subaccount where the application is looked
            // up: the provider subaccount when the analyzer reports one, otherwise the current
            // account.
            String targetAccount = (null != appParamAnalyzer.getProviderAccount())? appParamAnalyzer.getProviderAccount(): account;
            String appName = appParamAnalyzer.getApplicationName();
            // Fills MISSING_APPLICATION_ERR_MSG in placeholder order: the console value of the
            // application type (Java when unset), the application name, and the subaccount chosen
            // above.
            registerError(OperationErrorCode.APPLICATION_NOT_FOUND, MISSING_APPLICATION_ERR_MSG, getAppType().getConsoleValue(), appName, targetAccount);
            // The subscription message names the consumer subaccount, not the provider.
            registerError(OperationErrorCode.CONSUMER_NOT_SUBSCRIBED, CONSUMER_NOT_SUBSCRIBED_ERR_MSG, account, appName);
        }
        registerError(TilesErrorCode.INVALID_LOCALE, INVALID_LOCALE_ERR_MSG);
        registerError(TilesErrorCode.ROLE_NOT_FOUND, ROLE_NOT_FOUND_ERR_MSG, account);
    }

    @Override
    public String getName() {
        return LIST_HOME_PAGE_TILES_CMD_NAME;
    }

    @Override
    protected long createOperation(String accountId) {
        // All three stay null when no application was given, so TypeApplicationParams then carries
        // no application filter.
        String applicationName = null;
        String providerAccountId = null;
        ApplicationType appType = null;
        if (application != null && !application.isEmpty()) {
            ApplicationParameterAnalyzer applicationParamAnalyzer = new ApplicationParameterAnalyzer(application);
            applicationName = applicationParamAnalyzer.getApplicationName();
            // A provider subaccount is passed only when the application is consumed through a
            // subscription; otherwise it stays null.
            if (applicationParamAnalyzer.consumedThroughtSubscription()) {
                providerAccountId = applicationParamAnalyzer.getProviderAccount();
            }
            // The type is resolved only together with an application name. An --application-type
            // given without --application is therefore not sent.
            appType = getAppType();
        }
        TypeApplicationParams params = new TypeApplicationParams(applicationName, providerAccountId, appType);
        return operationsClient.createListTilesOperation(accountId, params);
    }

    /**
     * Maps the console text through ApplicationType's console-value lookup. An unset or empty
     * option means Java.
     */
    private ApplicationType getAppType() {
        if (applicationType != null && !applicationType.isEmpty()) {
            return ApplicationType.getConsoleValues().get(applicationType);
        }
        return ApplicationType.JAVA;
    }

    @Override
    protected Operation<ListTilesResultDTO> getOperation(String accountId, long operationId) {
        return operationsClient.getListTilesOperation(accountId, operationId);
    }


}
