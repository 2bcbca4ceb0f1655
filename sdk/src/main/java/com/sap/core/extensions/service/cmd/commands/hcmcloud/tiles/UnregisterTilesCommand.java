/*
 * Defines a command-line command that unregisters every home page tile served by one application,
 * with JCommander binding --application and --application-type into fields. It plugs into
 * ExtensionsGroupCommand by overriding its hooks: createOperation starts the unregister operation
 * from the parsed parameters, getOperation fetches that operation by id, getSuccessMessage hands
 * the result to UnregisterTilesResultMessage, and the remaining overrides supply fixed texts for
 * progress, backend failure, subaccounts not linked to SAP SuccessFactors and operation-specific
 * errors. Both createOperation and registerCommandSpecificErrors parse the application value
 * afresh with ApplicationParameterAnalyzer instead of sharing parsed state.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.tiles;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.extensions.service.cmd.client.operation.ApplicationType;
import com.sap.core.extensions.service.cmd.client.operation.Operation;
import com.sap.core.extensions.service.cmd.client.operation.TypeApplicationParams;
import com.sap.core.extensions.service.cmd.client.operation.UnregisterTilesResultDTO;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ApplicationParameterAnalyzer;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ApplicationTypeValidator;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ExampleValue;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ExtensionsGroupCommand;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.OperationErrorCode;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.validation.ApplicationParam;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.validation.RequiredField;

/**
 * Extension command for unregistering all tiles of specific application.
 */
@Parameters(commandDescription = UnregisterTilesCommand.COMMAND_DESCRIPTION)
public class UnregisterTilesCommand extends ExtensionsGroupCommand<UnregisterTilesResultDTO> {

    protected static final String COMMAND_DESCRIPTION =
            "Unregisters all previously registered SAP SuccessFactors home page tiles served by "
                    + "the specified Java or HTML5 application.";
    private static final String COMMAND_NAME = "hcmcloud-unregister-home-page-tiles";
    private static final String OPERATIONS_NAME = "hcmcloud-unregister-home-page-tiles";
    private static final String COMMAND_EXECUTION_MSG = "Unregistering tiles...";
    /**
     * The %s receives the current subaccount from getAccount in
     * getNotExtensionAccountErrorMessage.
     */
    private static final String NOT_EXTENSION_ACCOUNT_MSG = "Cannot unregister SAP SuccessFactors home page tiles. "
            + "Subaccount \'%s\' is not linked to an SAP SuccessFactors system.";
    private static final String APPLICATION_NOT_FOUND_MSG =
            "Invalid value in parameter --application. Application '%s' was "
                    + "not found in subaccount '%s'.";
    private static final String CONSUMER_NOT_SUBSCRIBED_MSG =
            "Cannot unregister SAP SuccessFactors home page tiles. Subaccount '%s' must be subscribed to application '%s' "
                    + "from provider subaccount '%s'.";
    private static final String BACKEND_FAILURE_MSG =
            "Cannot unregister SAP SuccessFactors home page tiles. Try again later and if the issue persists, contact SAP support.";

    /**
     * Required value; per its description it is either a bare application name or a provider
     * subaccount and application joined by a colon, and both forms are handed to
     * ApplicationParameterAnalyzer.
     */
    @ApplicationParam(required = true)
    @RequiredField
    @ExampleValue("myapplication")
    @Parameter(names = { "-b", "--application" },
               description = "Name of the extension application serving the tiles.\n  Syntax:\n"
                       + "  1. '--application <myapp>' if the application runs in your subaccount;\n"
                       + "  2. '--application <provider_subaccount>:<provider_app>' if the application runs in another subaccount")
    private String application;

    /**
     * Optional; when omitted or empty getAppType falls back to Java, and ApplicationTypeValidator
     * checks any given value while JCommander parses the arguments.
     */
    @ExampleValue("java")
    @Parameter(names = { "--application-type" },
               description = "Type of the application. Valid values are 'java' or 'html5'. Default value is 'java'.",
               validateWith = ApplicationTypeValidator.class)
    private String applicationType;

    @Override
    protected String getCommandExecutingMessage() {
        return COMMAND_EXECUTION_MSG;
    }

    @Override
    protected String getSuccessMessage(Operation<UnregisterTilesResultDTO> operationResult) {
        UnregisterTilesResultMessage resultMessage = new UnregisterTilesResultMessage();
        return resultMessage.buildSuccessMessage(operationResult.getResult());
    }

    @Override
    protected String getNotExtensionAccountErrorMessage() {
        return String.format(NOT_EXTENSION_ACCOUNT_MSG, getAccount());
    }

    @Override
    protected String getBackendErrorMessage() {
        return BACKEND_FAILURE_MSG;
    }

    /**
     * Pairs each operation error code with a message whose arguments are computed here from the
     * application parameter and the current subaccount.
     */
    @Override
    protected void registerCommandSpecificErrors() {
        ApplicationParameterAnalyzer appParamAnalyzer = new ApplicationParameterAnalyzer(application);
        String providerAccount = appParamAnalyzer.getProviderAccount();
        String applicationName = appParamAnalyzer.getApplicationName();

        // The missing application is reported against the provider subaccount when it is consumed
        // through a subscription, otherwise against the current subaccount.
        registerError(OperationErrorCode.APPLICATION_NOT_FOUND, APPLICATION_NOT_FOUND_MSG, applicationName,
                appParamAnalyzer.consumedThroughtSubscription() ? providerAccount : getAccount());
        // The argument order matches the template: consumer subaccount first, then the application
        // name, then the provider subaccount.
        registerError(OperationErrorCode.CONSUMER_NOT_SUBSCRIBED,
                CONSUMER_NOT_SUBSCRIBED_MSG,
                getAccount(), applicationName, providerAccount);
    }

    @Override
    public String getName() {
        return COMMAND_NAME;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected long createOperation(String accountId) {
        ApplicationParameterAnalyzer appParamAnalyzer = new ApplicationParameterAnalyzer(application);
        // The provider account is sent only for subscribed applications; for an application in the
        // caller's own subaccount it stays null.
        String providerAccount = appParamAnalyzer.consumedThroughtSubscription() ? appParamAnalyzer
                .getProviderAccount() : null;

        TypeApplicationParams params = new TypeApplicationParams(appParamAnalyzer.getApplicationName(),
                providerAccount, getAppType());
        // Returns the id of the created operation, which getOperation takes together with the
        // account to fetch its state and result.
        return operationsClient.createUnregisterTilesOperation(accountId, params);
    }

    private ApplicationType getAppType() {
        // Example: null or "" yields ApplicationType.JAVA; any other value is looked up in the
        // console-value table exactly as typed, so it must match one of that table's keys.
        return (applicationType == null || applicationType.isEmpty())
                ? ApplicationType.JAVA : ApplicationType.getConsoleValues().get(applicationType);
    }

    @Override
    protected Operation<UnregisterTilesResultDTO> getOperation(String accountId, long operationId) {
        return operationsClient.getUnregisterTilesOperation(accountId, operationId);
    }
}
