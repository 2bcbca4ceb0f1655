/*
 * Defines the command-line command that asks the extensions backend to enable the SAP
 * SuccessFactors role provider for one Java application. JCommander fills the application and
 * connection-name fields from the command line. The overridden hooks of ExtensionsGroupCommand
 * supply the command name and its messages, register error texts keyed by backend error codes,
 * create the remote operation and fetch it again by id. The application argument is split into an
 * application name and an optional provider subaccount, and both the error registration and the
 * operation creation depend on that split.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.roleprovider;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.extensions.service.cmd.client.operation.EnableRoleProviderParams;
import com.sap.core.extensions.service.cmd.client.operation.Operation;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ApplicationParameterAnalyzer;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ConnectionNameValidator;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ExampleValue;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ExtensionsGroupCommand;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.OperationErrorCode;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.roleprovider.RoleProviderParameters.ApplicationParameter;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.roleprovider.RoleProviderParameters.ConnectionNameParameter;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.validation.ApplicationParam;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.validation.RequiredField;

@Parameters(commandDescription = EnableRoleProviderCommand.COMMAND_DESCRIPTION)
public class EnableRoleProviderCommand extends ExtensionsGroupCommand<Void> {

    static final String COMMAND_DESCRIPTION = "Enables the SAP SuccessFactors role provider for the specified Java application";
    private static final String COMMAND_NAME = "hcmcloud-enable-role-provider";
    private static final String COMMAND_EXECUTION_MESSAGE = "Enabling role provider...";

    private static final String SUCCESS_MSG_PATTERN = "SAP SuccessFactors role provider was enabled for application '%s'.";
    private static final String APPLICATION_NOT_FOUND_ERR_MSG_PATERN = "Invalid value in parameter --application. Application '%s' was not found in the provided subaccount '%s'.";
    private static final String BACKEND_ERR_MSG = "Cannot enable role provider due to internal error. Try again later and if the issue persists, contact SAP support.";
    private static final String MISSING_DESTINATION_ERR_MSG_PATTERN = "Required '%s' destination for connecting to the SAP SuccessFactors system OData API is missing. Please configure connectivity to the SAP SuccessFactors system.";
    private static final String NOT_EXTENSION_ACCOUNT_ERR_MSG_PATTERN = "Cannot enable role provider feature. Subaccount '%s' must be linked to an SAP SuccessFactors system.";
    private static final String CONSUMER_NOT_SUBSCRIBED_MSG_PATTERN = "Cannot enable role provider. Subaccount '%s' must be subscribed to the application '%s' in the subaccount '%s'.";
    /**
     * Default destination name, shown in the missing-destination error when --connection-name is
     * omitted and used as the example value for that option.
     */
    private static final String SAP_HCMCLOUD_CORE_ODATA = "sap_hcmcloud_core_odata";

    /**
     * Accepts either 'app' or 'provider:app', as described in
     * RoleProviderParameters.ApplicationParameter.
     */
    @ApplicationParam(required = true)
    @RequiredField
    @ExampleValue("my_extension_application")
    @Parameter(names = {ApplicationParameter.PARAM_LONG, ApplicationParameter.PARAM_SHORT}, description = ApplicationParameter.DESCRIPTION)
    private String application;

    /**
     * Optional; stays null when the option is not given, and null is then passed on to the backend
     * as is.
     */
    @Parameter(names = ConnectionNameParameter.PARAM_LONG, description = ConnectionNameParameter.DESCRIPTION, validateWith = ConnectionNameValidator.class)
    @ExampleValue(SAP_HCMCLOUD_CORE_ODATA)
    private String connectionName;


    @Override
    public String getName() {
        return COMMAND_NAME;
    }

    @Override
    protected String getCommandExecutingMessage() {
        return COMMAND_EXECUTION_MESSAGE;
    }

    @Override
    protected String getNotExtensionAccountErrorMessage() {
        return String.format(NOT_EXTENSION_ACCOUNT_ERR_MSG_PATTERN, getAccount());
    }

    @Override
    protected String getBackendErrorMessage() {
        return BACKEND_ERR_MSG;
    }

    @Override
    protected String getSuccessMessage(Operation<Void> operationResult) {
        // Echoes the raw argument, so with 'prov1:myapp' the message names 'prov1:myapp', not just
        // 'myapp'.
        return String.format(SUCCESS_MSG_PATTERN, application);
    }

    @Override
    protected void registerCommandSpecificErrors() {
        // The argument is parsed again here rather than shared with createOperation, so each hook
        // derives its values from the field independently.
        ApplicationParameterAnalyzer applicationParamAnalyzer = new ApplicationParameterAnalyzer(application);
        String applicationName = applicationParamAnalyzer.getApplicationName();
        String providerAccount = applicationParamAnalyzer.getProviderAccount();
        // The subaccount that should hold the application: with '-b prov1:myapp' it is prov1, and
        // with '-b myapp' it is the caller's own subaccount.
        String consumer = providerAccount == null ? account : providerAccount;

        registerError(OperationErrorCode.APPLICATION_NOT_FOUND, APPLICATION_NOT_FOUND_ERR_MSG_PATERN, applicationName, consumer);
        // Unlike the entry above, this message is formatted at registration time, and the provider
        // account is inserted exactly as getProviderAccount returns it.
        registerError(OperationErrorCode.CONSUMER_NOT_SUBSCRIBED, String.format(CONSUMER_NOT_SUBSCRIBED_MSG_PATTERN, account,
                applicationName, providerAccount));
        // Names the destination the backend would look for, which is either the user's value or
        // the default sap_hcmcloud_core_odata.
        registerError(EnableRoleProviderErrorCode.MISSING_ODATA_CONNECTION, String.format(MISSING_DESTINATION_ERR_MSG_PATTERN, connectionName != null ? connectionName : SAP_HCMCLOUD_CORE_ODATA));
    }

    @Override
    protected long createOperation(String accountId) {
        ApplicationParameterAnalyzer appParamAnalyzer = new ApplicationParameterAnalyzer(application);
        // The provider account is sent only when the application is consumed through a
        // subscription; otherwise null marks an application in the caller's subaccount.
        EnableRoleProviderParams enableRoleProviderParams = new EnableRoleProviderParams(appParamAnalyzer.getApplicationName(),
                appParamAnalyzer.consumedThroughtSubscription() ? appParamAnalyzer.getProviderAccount() : null, connectionName);
        // Returns the id of the remote operation, which getOperation later uses to read its state
        // and result.
        return operationsClient.createEnableRoleProviderOperation(accountId, enableRoleProviderParams);
    }

    @Override
    protected Operation<Void> getOperation(String accountId, long operationId) {
        return operationsClient.getEnableRoleProviderOperation(accountId, operationId);
    }
}
