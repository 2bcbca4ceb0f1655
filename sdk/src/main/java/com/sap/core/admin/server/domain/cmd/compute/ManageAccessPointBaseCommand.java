/*
 * manageAccessPoint resolves the VM name, calls the subclass's callRestClient, and turns any
 * failure into a CommandException with the default error code.
 */
package com.sap.core.admin.server.domain.cmd.compute;

import com.sap.core.admin.server.domain.web.compute.entity.LBStateResponse;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.io.IOException;

/**
 * Base class for the register and unregister access point commands.
 */
public abstract class ManageAccessPointBaseCommand extends GCUBaseCommandWithNameAndVmId {

    protected LBStateResponse manageAccessPoint() {
        try {
            // When only a vm-id was given, the looked-up name is stored in the field, so
            // callRestClient and later messages see it.
            if (name == null) {
                name = getNameFromId(serverId);
            }
            return callRestClient();
        } catch (CommandException ce) {
            // Rebuilt from the message alone; the original exception is not attached as the cause.
            throw new CommandException(ce.getMessage(), DEFAULT_CMD_ERROR_CODE);
        } catch (Exception e) {
            throw new CommandException("Unable to register access point for the specified virtual machine.", e,
                    DEFAULT_CMD_ERROR_CODE);
        }
    }

    // Call the respective rest path either "register-access-point" or
    // "unregister-access-point"
    protected abstract LBStateResponse callRestClient() throws IOException;
}
