/*
 * Maps numeric error codes to message creators and turns a code into a CommandException. Commands
 * fill it during init and consult it when an operation fails. Codes without an entry, including a
 * null code, get the generic message.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud;

import com.sap.core.extensions.service.cmd.client.operation.Operation;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.util.HashMap;
import java.util.Map;

public class ExtensionsCommandErrorRegistry<R> {

    private static final String GENERIC_ERR_MSG = "Failed to execute command. Try again later and if the issue persists contact SAP support.";

    /**
     * Keyed by ErrorCode.getErrorCode(). If the same number is registered twice, only the later
     * creator is kept.
     */
    private final Map<Integer, ErrorMessageCreator<R>> errorMessageCreators = new HashMap<Integer, ErrorMessageCreator<R>>();

    public void registerErrorCodeMessage(ErrorCode errorCode, final String message) {
        registerErrorCodeHandler(errorCode, new ErrorMessageCreator<R>() {

            @Override
            public String create(Operation<R> operationResult) {
                return message;
            }

        });
    }

    public void registerErrorCodeHandler(ErrorCode errorCode, ErrorMessageCreator<R> errorMessageCreator) {
        errorMessageCreators.put(errorCode.getErrorCode(), errorMessageCreator);
    }

    public CommandException getError(Integer errorCode) {
        // No operation is available on this path, so creators registered for the code receive
        // null.
        return getError(errorCode, null);
    }

    public CommandException getError(Integer errorCode, Operation<R> operationResult) {
        if (errorMessageCreators.containsKey(errorCode)) {
            ErrorMessageCreator<R> errorMessageCreator = errorMessageCreators.get(errorCode);
            String message = errorMessageCreator.create(operationResult);
            return new CommandException(message);
        }

        return new CommandException(GENERIC_ERR_MSG);
    }
}
