/*
 * Base for the image commands: holds the compute REST client they share and supplies the account
 * check and an access check that calls the service on the host once.
 */
package com.sap.core.admin.server.domain.cmd.compute;

import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public abstract class GCUBaseImageCommand extends GCUBaseCommand {

    protected ComputeRestClient restClient;

    protected void checkParametersAndSetDefaultValues() {
        if (account == null || account.isEmpty()) {
            throw new CommandException(String.format("Missing required parameter: [%s]", "--account"));
        }
    }

    /**
     * restClient must already be set; both kinds of I/O failure become the same CommandException
     * with the error as its cause.
     */
    protected void initialPasswordCheck() {
        try {
            restClient.callRestAPI(host);
        } catch (ClientProtocolException e) {
            throw new CommandException("Error during  execution of command", e, DEFAULT_CMD_ERROR_CODE);
        } catch (IOException e) {
            throw new CommandException("Error during  execution of command", e, DEFAULT_CMD_ERROR_CODE);
        }
    }
}
