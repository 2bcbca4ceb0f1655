/*
 * Builds a user message from a finished operation, which can be null.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud;

import com.sap.core.extensions.service.cmd.client.operation.Operation;

public interface ErrorMessageCreator<R> {

    String create(Operation<R> operationResult);
}
