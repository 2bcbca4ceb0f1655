/*
 * Unregisters all access points of a VM through the same validate, dump and manageAccessPoint
 * sequence as registration, then prints a confirmation.
 */
package com.sap.core.admin.server.domain.cmd.compute;

import com.beust.jcommander.Parameters;
import com.sap.core.admin.server.domain.web.compute.entity.LBStateResponse;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.io.IOException;

/**
 * Command to unregister the access point URLs of a virtual machine specified by name or vm-id.
 */
@Parameters(commandDescription = "Unregisters all access point URLs registered for the virtual machine "
        + "specified by name or id")
public class UnregisterAccessPointCommand extends ManageAccessPointBaseCommand {

    public String getName() {
        return "unregister-access-point";
    }

    public void run() throws CommandException {
        checkParametersAndSetDefaultValues();
        dumpParameters("Unregister access point(s) for the specified virtual machine");

        // The result is ignored because callRestClient here always returns null; failures arrive
        // as a CommandException instead.
        manageAccessPoint();
        printMessage();
    }

    private void printMessage() {
        // If only the id was given, manageAccessPoint has already filled in name, so the
        // confirmation shows the VM's name.
        String message = String.format("Access points were successfully unregistered for virtual"
                + " machine with name '%s' in account '%s'.", name, account);
        System.out.println(message);
    }

    @Override
    protected LBStateResponse callRestClient() throws IOException {
        getRestClient().unregisterAccessPoint(host, account, name);
        return null;
    }
}
