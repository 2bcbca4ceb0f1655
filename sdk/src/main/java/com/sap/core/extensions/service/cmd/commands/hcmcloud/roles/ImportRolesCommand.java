/*
 * Defines the command-line command that uploads a JSON file of role definitions to the backend,
 * which imports them into the SuccessFactors instance linked to the subaccount. JCommander fills
 * the file path, and the validation annotations constrain the file. The overridden hooks register
 * fixed texts for file-level error codes. They also create the import operation, fetch it by id
 * and build messages. For both a partial import and full success, the text is built by
 * ResultMessageBuilder from the ImportRolesResult carried by the operation, so those messages list
 * the affected role names.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.roles;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.extensions.service.cmd.client.operation.ImportRolesResult;
import com.sap.core.extensions.service.cmd.client.operation.Operation;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ErrorMessageCreator;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ExampleValue;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ExtensionsGroupCommand;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.validation.FileParam;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.validation.RequiredField;

@Parameters(commandDescription = ImportRolesCommand.COMMAND_DESCRIPTION)
public class ImportRolesCommand extends ExtensionsGroupCommand<ImportRolesResult> {

    static final String COMMAND_DESCRIPTION = "Imports SAP SuccessFactors HCM suite roles into the SAP SuccessFactors customer "
            + "instance linked to an extension subaccount.";
    private static final String COMMAND_NAME = "hcmcloud-import-roles";
    private static final String EXECUTING_MESSAGE = "Importing roles...";
    private static final String NOT_EXTENSION_ACCOUNT_ERR_MSG_PATTERN = "Cannot import roles. Subaccount '%s' must be linked to an SAP SuccessFactors system.";
    private static final String INVALID_RESOURCE_FILE_ERROR_MSG = "The specified roles file does not contain a valid HCM role definitions. Specify a file with valid JSON content.";
    private static final String NO_ROLES_IN_RESOURCE_ERROR_MSG = "There are no roles defined in the provided file. Please provide at least one role.";
    private static final String DUPLICATE_ROLES_RESOURCE_ERROR_MSG = "The provided file contains HCM role definitions with duplicate names. Please make sure all roles have unique names.";
    private static final String BACKEND_ERR_MSG = "Cannot import roles. Try again later and if the issue persists, contact SAP support.";

    /**
     * The file is checked against a size limit of 500 and must be JSON that maps to an array of
     * RBPRole.
     */
    @RequiredField
    @FileParam(maxSize = 500, jsonType = RBPRole[].class)
    @ExampleValue("C:\\roles.json")
    @Parameter(names = { RolesLocationParameter.PARAM_SHORT, RolesLocationParameter.PARAM_LONG }, description = RolesLocationParameter.DESCRIPTION)
    private String rolesFilePath;

    @Override
    public String getName() {
        return COMMAND_NAME;
    }

    @Override
    protected String getCommandExecutingMessage() {
        return EXECUTING_MESSAGE;
    }

    @Override
    protected String getNotExtensionAccountErrorMessage() {
        // Uses the account field directly, which gives the same subaccount that the error message
        // names.
        return String.format(NOT_EXTENSION_ACCOUNT_ERR_MSG_PATTERN, account);
    }

    @Override
    protected String getBackendErrorMessage() {
        return BACKEND_ERR_MSG;
    }

    @Override
    protected void registerCommandSpecificErrors() {
        // These three codes concern the file as a whole, so a fixed text with no arguments is
        // enough.
        registerError(RolesErrorCode.INVALID_RESOURCE_FILE, INVALID_RESOURCE_FILE_ERROR_MSG);
        registerError(RolesErrorCode.NO_ROLES_IN_RESOURCE, NO_ROLES_IN_RESOURCE_ERROR_MSG);
        registerError(RolesErrorCode.DUPLICATE_ROLES_IN_RESOURCE, DUPLICATE_ROLES_RESOURCE_ERROR_MSG);
        // A partial import needs the per-role details, so the message is created lazily from the
        // operation result instead of being fixed at registration.
        registerError(RolesErrorCode.PARTIAL_IMPORT, new ErrorMessageCreator<ImportRolesResult>() {
            @Override
            public String create(Operation<ImportRolesResult> operationResult) {
                return new ResultMessageBuilder(account, operationResult.getResult()).buildErrorMessage();
            }
        });
    }

    @Override
    protected long createOperation(String accountId) {
        // Only the path is passed here; how the file is read and sent is left to the operations
        // client.
        return operationsClient.createImportRolesOperation(accountId, rolesFilePath);
    }

    @Override
    protected Operation<ImportRolesResult> getOperation(String accountId, long operationId) {
        return operationsClient.getImportRolesOperation(accountId, operationId);
    }

    @Override
    protected String getSuccessMessage(Operation<ImportRolesResult> operationResult) {
        // The success text lists the same per-role sections as the partial-import error, but
        // counts the imported roles instead of the failed ones.
        return new ResultMessageBuilder(account, operationResult.getResult()).buildSuccessMessage();
    }
}
